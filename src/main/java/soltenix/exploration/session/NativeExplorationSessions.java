/*
 * Keeps this process's native exploration jobs by id in two maps: jobs for live ones and draining
 * for revoked or failed ones whose close has not finished. open reuses or creates a job, and find
 * looks in both maps. close revokes a job, moves it to draining, closes it outside the lock and
 * drops it once drainFinished is true. The downloads set blocks reopening an id while its download
 * runs. Membership changes happen under the instance lock, and the concurrent maps let find read
 * without it.
 */
package soltenix.exploration.session;

import soltenix.interfaces.util.FailureDiagnostics;

import java.io.IOException;
import java.nio.file.Path;
import java.time.Clock;
import java.time.Instant;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;
import java.util.logging.Logger;

import org.json.JSONObject;

/** Owns the native Exploration jobs by id. */
public final class NativeExplorationSessions implements AutoCloseable {
    private static final Logger LOG =
            Logger.getLogger(NativeExplorationSessions.class.getName());
    private final Map<String, NativeExplorationJob> jobs = new ConcurrentHashMap<>();
    private final Map<String, NativeExplorationJob> draining = new ConcurrentHashMap<>();
    /**
     * A plain HashSet, touched only inside synchronized methods.
     */
    private final HashSet<String> downloads = new HashSet<>();
    private final ExplorationPlatformRegistry platforms;
    private final DesktopLeaseFactory leases;
    private final ExplorationGrants grants;
    private final ExplorationEndpoint.DirectoryRestriction restriction;
    private final Consumer<String> warn;
    /**
     * Set only by the no-argument close and read in open, both under the instance lock.
     */
    private boolean closed;

    public NativeExplorationSessions(ExplorationPlatformRegistry platforms, DesktopLeaseFactory leases,
            ExplorationGrants grants, ExplorationEndpoint.DirectoryRestriction restriction) {
        this(platforms, leases, grants, restriction, LOG::warning);
    }

    public NativeExplorationSessions(ExplorationPlatformRegistry platforms, DesktopLeaseFactory leases,
            ExplorationGrants grants, ExplorationEndpoint.DirectoryRestriction restriction,
            Consumer<String> warn) {
        this.platforms = platforms;
        this.leases = leases;
        this.grants = grants;
        this.restriction = restriction;
        this.warn = warn;
    }

    public ExplorationPlatform adapter(ExplorationTarget target) throws ExplorationError {
        return platforms.adapter(target).orElseThrow(
                () -> new ExplorationError("TARGET_UNAVAILABLE", "The exploration target is unavailable."));
    }

    public synchronized NativeExplorationJob open(String jobId, ExplorationTarget target,
            JSONObject describe, Path state, Path home,
            Instant expiresAt, Clock clock) throws Exception {
        // Uses a Startup built from this registry and a callback that returns false.
        return open(jobId, target, describe, state, home, expiresAt, clock,
                new NativeExplorationJob.Startup(this, () -> false));
    }

    public synchronized NativeExplorationJob open(String jobId, ExplorationTarget target,
            JSONObject describe, Path state, Path home,
            Instant expiresAt, Clock clock,
            NativeExplorationJob.Startup startup) throws Exception {
        if (closed) {
            throw new ExplorationError("INTERRUPTED", "Exploration has closed.");
        }
        // An id that is still draining or being downloaded cannot be reopened until that finishes.
        if (draining.containsKey(jobId) || downloads.contains(jobId)) {
            throw new ExplorationError("INTERRUPTED", "Exploration is closing.");
        }
        NativeExplorationJob existing = jobs.get(jobId);
        if (existing != null) {
            // A reused job must match the same target. It receives the new home, expiry and
            // startup, while describe and state are not passed to it.
            if (!existing.boundTo(target)) {
                throw new ExplorationError("REQUEST_CONFLICT", "The job is bound to another target.");
            }
            existing.reuse(home, expiresAt, startup);
            return existing;
        }
        ExplorationPlatform adapter = adapter(target);
        if (!adapter.available(target)) {
            throw new ExplorationError("TARGET_UNAVAILABLE", "The exploration target is unavailable.");
        }
        NativeExplorationJob job = new NativeExplorationJob(jobId, target, state,
                expiresAt, clock, leases, grants, restriction, warn);
        // Registered before job.open runs, so the unsynchronized find can already return it during
        // startup.
        jobs.put(jobId, job);
        try {
            job.open(adapter, describe, home, startup);
        } catch (Exception | Error failure) {
            // A failed job whose drain is unfinished stays in draining, which blocks the id in
            // open until a later close completes it. remove(jobId, job) drops only this instance,
            // and the failure is logged and then rethrown unchanged.
            if (!job.drainFinished()) {
                draining.put(jobId, job);
            }
            jobs.remove(jobId, job);
            warn.accept(FailureDiagnostics.describe(failure));
            throw failure;
        }
        return job;
    }

    public NativeExplorationJob find(String id) {
        NativeExplorationJob job = jobs.get(id);
        // A live job takes priority over a draining one with the same id.
        return job != null ? job : draining.get(id);
    }

    /** Marks a download as started and revokes its job; returns false if one is already running. */
    public synchronized boolean beginDownload(String id) {
        // add returns false when the id is already present, so a second download of the same id is
        // refused.
        if (!downloads.add(id)) {
            return false;
        }
        NativeExplorationJob job = find(id);
        if (job != null) {
            // The job is revoked whether it is live or draining.
            job.revoke();
        }
        return true;
    }

    public synchronized void endDownload(String id) {
        // Until this runs, open keeps refusing the id.
        downloads.remove(id);
    }

    public void close(String id) throws IOException {
        close(id, null);
    }

    public void close(String id, NativeExplorationJob expected) throws IOException {
        NativeExplorationJob job;
        synchronized (this) {
            // When expected is given, the close goes ahead only if that exact instance is still
            // registered, so a caller holding an old job cannot close a newer one with the same
            // id.
            if (expected != null && find(id) != expected) {
                return;
            }
            // A job already draining is closed again. A live one is revoked and put in draining
            // before leaving jobs, so find never misses it in between.
            job = draining.get(id);
            if (job == null) {
                job = jobs.get(id);
                if (job == null) {
                    return;
                }
                job.revoke();
                draining.put(id, job);
                jobs.remove(id, job);
            }
        }
        try {
            // Runs outside the lock, so other registry calls are not held up while the job closes.
            job.close();
        } finally {
            synchronized (this) {
                // Whether close succeeded or threw, the job leaves draining only once its drain
                // has finished; otherwise a later close retries it.
                if (job.drainFinished()) {
                    draining.remove(id, job);
                }
            }
        }
    }

    @Override
    public void close() throws IOException {
        HashSet<String> ids;
        synchronized (this) {
            // Setting closed first makes open refuse new jobs, and the ids are copied under the
            // lock so iteration does not race with changes.
            closed = true;
            ids = new HashSet<>(jobs.keySet());
            ids.addAll(draining.keySet());
        }
        IOException failure = null;
        // Every id is closed even after a failure. Each IOException is logged, and the first is
        // thrown with the rest attached as suppressed.
        for (String id : ids) {
            try {
                close(id);
            } catch (IOException cleanup) {
                warn.accept(FailureDiagnostics.describe(cleanup));
                if (failure == null) {
                    failure = cleanup;
                } else {
                    failure.addSuppressed(cleanup);
                }
            }
        }
        if (failure != null) {
            throw failure;
        }
    }
}
