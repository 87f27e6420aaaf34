/*
 * A short run of the library as its caller uses it: validates a command, asks whether a label needs
 * approval, builds an approval scope, and opens and closes a native session with small lambdas for
 * the platform registry and the desktop lease factory.
 */
import soltenix.exploration.session.ApprovalScope;
import soltenix.exploration.session.DesktopLeaseFactory;
import soltenix.exploration.session.ExplorationActionRisk;
import soltenix.exploration.session.ExplorationPlatformRegistry;
import soltenix.exploration.session.ExplorationTarget;
import soltenix.exploration.session.NativeExplorationCommands;
import soltenix.exploration.session.NativeExplorationJob;
import soltenix.exploration.session.NativeExplorationSessions;
import soltenix.exploration.session.Platform;

import java.nio.file.Path;
import java.time.Clock;
import java.time.Instant;
import java.util.Optional;

import org.json.JSONObject;

/** Prints what the library answers for one caller's requests. */
public class Example {
    public static void main(String[] args) throws Exception {
        System.out.println("verb: " + NativeExplorationCommands.validate(Platform.WINDOWS, "desktop.act",
                new JSONObject().put("operationId", "op-1").put("text", "hello")));
        System.out.println("'Place order' needs approval: "
                + ExplorationActionRisk.requiresApproval("Place order"));
        System.out.println("scope: " + ApprovalScope.origin("HTTPS://Example.com:443/cart").toJson());

        ExplorationPlatformRegistry registry = target -> Optional.of(t -> true);
        DesktopLeaseFactory leases = mode -> {
            System.out.println("lease acquired: " + mode);
            return () -> System.out.println("lease released: " + mode);
        };
        ExplorationTarget target = new ExplorationTarget(Platform.WINDOWS, "/opt/apps/Tool.exe");
        try (NativeExplorationSessions sessions = new NativeExplorationSessions(registry, leases, null, null)) {
            NativeExplorationJob job = sessions.open("job-1", target, new JSONObject(),
                    Path.of("state"), Path.of("home"), Instant.now().plusSeconds(600), Clock.systemUTC());
            System.out.println("job found: " + (sessions.find("job-1") == job));
            sessions.close("job-1");
            System.out.println("job after close: " + sessions.find("job-1"));
        }
    }
}
