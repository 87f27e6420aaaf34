/*
 * One native exploration job, owned by NativeExplorationSessions under its id. It is bound to one
 * target for its whole life. A Windows or macOS job holds a desktop lease, acquired in open for
 * its family ("desktop" or "mac") and released in close; browser and Android jobs take none.
 * reuse hands a live job a new home, expiry and startup and renews a lease that is no longer
 * current. revoke marks the job closing, after which reuse refuses it. A lease whose release fails
 * stays held, so drainFinished stays false and a later close retries.
 */
package soltenix.exploration.session;

import soltenix.interfaces.util.FailureDiagnostics;

import java.io.IOException;
import java.nio.file.Path;
import java.time.Clock;
import java.time.Instant;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.json.JSONObject;

/** A native exploration job and the desktop lease it holds. */
public final class NativeExplorationJob implements AutoCloseable {

    /** The registry that owns a starting job, and whether that startup has been cancelled. */
    public record Startup(NativeExplorationSessions sessions, BooleanSupplier cancelled) {
    }

    private final String id;
    private final ExplorationTarget target;
    private final Path state;
    private final Clock clock;
    private final DesktopLeaseFactory leases;
    private final ExplorationGrants grants;
    private final ExplorationEndpoint.DirectoryRestriction restriction;
    private final Consumer<String> warn;
    private final String mode;
    private Instant expiresAt;
    private ExplorationPlatform adapter;
    private JSONObject describe;
    private Path home;
    private Startup startup;
    private AutoCloseable lease;
    private volatile boolean revoked;

    public NativeExplorationJob(String id, ExplorationTarget target, Path state, Instant expiresAt,
            Clock clock, DesktopLeaseFactory leases, ExplorationGrants grants,
            ExplorationEndpoint.DirectoryRestriction restriction, Consumer<String> warn) {
        this.id = id;
        this.target = target;
        this.state = state;
        this.expiresAt = expiresAt;
        this.clock = clock;
        this.leases = leases;
        this.grants = grants;
        this.restriction = restriction;
        this.warn = warn;
        Platform platform = target.platform();
        // Only desktop platforms hold a lease; the others keep an empty mode.
        this.mode = platform == Platform.WINDOWS || platform == Platform.MACOS
                ? NativeExplorationCommands.family(platform) : "";
    }

    public boolean boundTo(ExplorationTarget target) {
        return this.target.equals(target);
    }

    public synchronized void open(ExplorationPlatform adapter, JSONObject describe, Path home,
            Startup startup) throws Exception {
        this.adapter = adapter;
        this.describe = describe;
        this.home = home;
        this.startup = startup;
        if (!mode.isEmpty()) {
            lease = leases.acquire(mode);
        }
        if (startup.cancelled().getAsBoolean()) {
            try {
                release();
            } catch (Exception failure) {
                warn.accept(FailureDiagnostics.describe(failure));
            }
            throw new ExplorationError("INTERRUPTED", "Exploration startup was cancelled.");
        }
    }

    public synchronized void reuse(Path home, Instant expiresAt, Startup startup) throws Exception {
        if (revoked) {
            throw new ExplorationError("INTERRUPTED", "Exploration is closing.");
        }
        this.home = home;
        this.expiresAt = expiresAt;
        this.startup = startup;
        if (lease != null && !leases.isCurrent(mode, lease)) {
            release();
            lease = leases.acquire(mode);
        }
    }

    public void revoke() {
        revoked = true;
    }

    public synchronized boolean drainFinished() {
        return lease == null;
    }

    @Override
    public synchronized void close() throws IOException {
        revoke();
        try {
            release();
        } catch (IOException failure) {
            throw failure;
        } catch (Exception failure) {
            throw new IOException(FailureDiagnostics.describe(failure), failure);
        }
    }

    /** Releases the held lease; one whose release throws stays held. */
    private void release() throws Exception {
        if (lease != null) {
            lease.close();
            lease = null;
        }
    }
}
