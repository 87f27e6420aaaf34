/*
 * Declares one platform's adapter, which the library's caller hands in through its
 * ExplorationPlatformRegistry and which says whether a target can be explored now.
 */
package soltenix.exploration.session;

/** The caller's adapter for one exploration platform. */
public interface ExplorationPlatform {

    boolean available(ExplorationTarget target);
}
