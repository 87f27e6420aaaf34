/*
 * Supplies desktop leases as AutoCloseable handles, so a lambda for acquire is enough. Both
 * defaults are conservative: every lease counts as current, and a provider restart always throws
 * IllegalStateException.
 */
package soltenix.exploration.session;

/** Acquires desktop leases for exploration jobs. */
@FunctionalInterface
public interface DesktopLeaseFactory {

    AutoCloseable acquire(String mode) throws Exception;

    /** Whether the given lease is still the current one; always true by default. */
    default boolean isCurrent(String mode, AutoCloseable previous) {
        return true;
    }

    /** Restarts the Windows provider; unsupported by default. */
    default void restartProvider(String sessionId) throws Exception {
        throw new IllegalStateException("Windows provider restart is unavailable.");
    }
}
