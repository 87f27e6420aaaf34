/*
 * Declares the exploration endpoint types that this library takes from its caller: the directory
 * restriction that each native exploration job keeps. Nothing here reads a member of either.
 */
package soltenix.exploration.session;

/** The caller's exploration endpoint. */
public interface ExplorationEndpoint {

    /** The caller's restriction on the directories an exploration job may use. */
    interface DirectoryRestriction {
    }
}
