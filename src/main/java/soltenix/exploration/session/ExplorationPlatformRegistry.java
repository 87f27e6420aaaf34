/*
 * Declares the caller's registry of platform adapters: it gives the adapter for a target, or an
 * empty Optional when no adapter serves it.
 */
package soltenix.exploration.session;

import java.util.Optional;

/** Finds the caller's platform adapter for an exploration target. */
@FunctionalInterface
public interface ExplorationPlatformRegistry {

    Optional<ExplorationPlatform> adapter(ExplorationTarget target);
}
