/*
 * Checks how NativeExplorationSessions opens, reuses, finds and closes native exploration jobs,
 * and what each step does to desktop leases. A fake lease factory records every acquire and
 * release and can be set to fail a number of releases. This shows that a job whose lease will not
 * release stays registered and refuses reopening until a later close succeeds.
 */
package soltenix.exploration.session;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Path;
import java.time.Clock;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

class NativeExplorationSessionsTest {
    private static final ExplorationTarget WINDOWS = new ExplorationTarget(Platform.WINDOWS, "/opt/Tool.exe");
    private static final ExplorationTarget MAC = new ExplorationTarget(Platform.MACOS, "/Applications/Tool.app");

    private final List<String> acquired = new ArrayList<>();
    private final List<String> released = new ArrayList<>();
    private final List<String> warnings = new ArrayList<>();
    private int failingReleases;

    /**
     * Each acquire logs its mode; the returned lease's close throws while failingReleases is above
     * zero and counts it down, so a later close succeeds and a failed one leaves the lease held.
     */
    private final DesktopLeaseFactory leases = mode -> {
        acquired.add(mode);
        return () -> {
            if (failingReleases > 0) {
                failingReleases--;
                throw new IllegalStateException("provider busy");
            }
            released.add(mode);
        };
    };

    private NativeExplorationSessions sessions(ExplorationPlatformRegistry registry) {
        return new NativeExplorationSessions(registry, leases, null, null, warnings::add);
    }

    private NativeExplorationSessions sessions() {
        // The default registry gives every target an adapter that reports it available.
        return sessions(target -> Optional.of(t -> true));
    }

    private static NativeExplorationJob open(NativeExplorationSessions sessions, String id,
            ExplorationTarget target) throws Exception {
        // Uses the open form without a Startup argument.
        return sessions.open(id, target, new JSONObject(), Path.of("state"), Path.of("home"),
                Instant.EPOCH, Clock.systemUTC());
    }

    private static void assertCode(String code, Executable call) {
        assertEquals(code, assertThrows(ExplorationError.class, call).code());
    }

    @Test
    void opensReusesAndClosesAJob() throws Exception {
        NativeExplorationSessions sessions = sessions();
        NativeExplorationJob job = open(sessions, "j", WINDOWS);
        assertSame(job, sessions.find("j"));
        // Reopening with the same target returns the same job, and the factory's default
        // isCurrent, which this lambda keeps, lets it keep its first lease.
        assertSame(job, open(sessions, "j", WINDOWS));
        assertEquals(List.of("desktop"), acquired);
        sessions.close("j");
        assertEquals(List.of("desktop"), released);
        assertNull(sessions.find("j"));
    }

    @Test
    void refusesAnotherTargetAndAnUnavailableOne() throws Exception {
        NativeExplorationSessions sessions = sessions();
        open(sessions, "j", WINDOWS);
        // A job is bound to its first target, so the same id with another target is a conflict.
        assertCode("REQUEST_CONFLICT", () -> open(sessions, "j", MAC));
        assertCode("TARGET_UNAVAILABLE", () -> open(sessions(target -> Optional.empty()), "k", WINDOWS));
        // No adapter, or an adapter that says the target is not available, gives
        // TARGET_UNAVAILABLE, and neither case leaves a job.
        assertCode("TARGET_UNAVAILABLE", () -> open(sessions(target -> Optional.of(t -> false)), "k", WINDOWS));
        assertNull(sessions.find("k"));
    }

    @Test
    void failedReleaseKeepsTheIdDrainingUntilALaterClose() throws Exception {
        NativeExplorationSessions sessions = sessions();
        NativeExplorationJob job = open(sessions, "j", MAC);
        failingReleases = 1;
        // The job's close wraps the lease's IllegalStateException in an IOException and keeps the
        // lease, so the job stays registered.
        IOException failure = assertThrows(IOException.class, () -> sessions.close("j"));
        assertTrue(failure.getCause() instanceof IllegalStateException);
        assertSame(job, sessions.find("j"));
        // The failed close leaves the id draining, so reopening it is interrupted.
        assertCode("INTERRUPTED", () -> open(sessions, "j", MAC));
        sessions.close("j");
        assertEquals(List.of("mac"), released);
        assertNull(sessions.find("j"));
    }

    @Test
    void closeWithAnotherInstanceLeavesTheJobAlone() throws Exception {
        NativeExplorationSessions sessions = sessions();
        NativeExplorationJob job = open(sessions, "j", WINDOWS);
        NativeExplorationJob other = open(sessions, "k", WINDOWS);
        // Closing with an instance other than the one under this id leaves that job in place.
        sessions.close("j", other);
        assertSame(job, sessions.find("j"));
        sessions.close("j", job);
        assertNull(sessions.find("j"));
    }

    @Test
    void downloadBlocksTheIdAndRevokesItsJob() throws Exception {
        NativeExplorationSessions sessions = sessions();
        open(sessions, "j", WINDOWS);
        assertTrue(sessions.beginDownload("j"));
        assertFalse(sessions.beginDownload("j"));
        // While a download is under way the id cannot be opened, and its job stays revoked after
        // the download ends.
        assertCode("INTERRUPTED", () -> open(sessions, "j", WINDOWS));
        sessions.endDownload("j");
        assertCode("INTERRUPTED", () -> open(sessions, "j", WINDOWS));
    }

    @Test
    void reuseRenewsALeaseThatIsNoLongerCurrent() throws Exception {
        // A factory that never calls a lease current makes reuse release the old lease and acquire
        // a new one.
        DesktopLeaseFactory renewing = new DesktopLeaseFactory() {
            @Override public AutoCloseable acquire(String mode) throws Exception { return leases.acquire(mode); }
            @Override public boolean isCurrent(String mode, AutoCloseable previous) { return false; }
        };
        NativeExplorationSessions sessions = new NativeExplorationSessions(
                target -> Optional.of(t -> true), renewing, null, null, warnings::add);
        open(sessions, "j", MAC);
        open(sessions, "j", MAC);
        assertEquals(List.of("mac", "mac"), acquired);
        assertEquals(List.of("mac"), released);
    }

    @Test
    void cancelledStartupReleasesItsLeaseAndFreesTheId() throws Exception {
        NativeExplorationSessions sessions = sessions();
        // A startup that reports itself cancelled makes open release the lease it just took and
        // fail with INTERRUPTED, leaving no job under the id.
        assertCode("INTERRUPTED", () -> sessions.open("j", WINDOWS, new JSONObject(), Path.of("state"),
                Path.of("home"), Instant.EPOCH, Clock.systemUTC(),
                new NativeExplorationJob.Startup(sessions, () -> true)));
        assertEquals(List.of("desktop"), released);
        assertNull(sessions.find("j"));
        assertEquals(1, warnings.size());

        failingReleases = 1;
        assertCode("INTERRUPTED", () -> sessions.open("k", MAC, new JSONObject(), Path.of("state"),
                Path.of("home"), Instant.EPOCH, Clock.systemUTC(),
                new NativeExplorationJob.Startup(sessions, () -> true)));
        // When that release fails, open still fails with INTERRUPTED and passes the failure to the
        // warning sink in describe form; the lease stays held, so the id is refused later.
        assertTrue(warnings.contains("IllegalStateException: provider busy"));
        assertCode("INTERRUPTED", () -> open(sessions, "k", MAC));
    }

    @Test
    void closeAllReleasesEveryLeaseAndRefusesNewJobs() throws Exception {
        NativeExplorationSessions sessions = sessions();
        open(sessions, "j", WINDOWS);
        open(sessions, "k", MAC);
        open(sessions, "b", new ExplorationTarget(Platform.BROWSER, "https://example.com"));
        // Closing the registry releases both desktop leases, takes none for the browser job, and
        // refuses every later open.
        sessions.close();
        assertEquals(List.of("desktop", "mac"), acquired);
        assertEquals(2, released.size());
        assertNull(sessions.find("j"));
        assertCode("INTERRUPTED", () -> open(sessions, "x", WINDOWS));
    }
}
