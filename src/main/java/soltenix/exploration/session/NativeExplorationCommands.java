/*
 * Defines which native operations each platform family accepts and checks a request before it is
 * run. family maps a Platform to its prefix, "desktop", "mac" or "android", and to an empty string
 * otherwise; verbs lists that family's allowed verbs. validate combines these with the write and
 * outcome checks, rejecting bad input with INVALID_INPUTS and returning the bare verb. Its checks
 * run in a fixed order, so the first rule broken decides the error message.
 */
package soltenix.exploration.session;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/** Canonical native Exploration operations. */
public final class NativeExplorationCommands {
    public static final Set<String> ANDROID_READ_FIELDS =
            Set.of("xpath", "fields", "variableName", "requireUnique");
    private static final Map<String, List<String>> COMMANDS = Map.of(
            "desktop", List.of("apps", "windows", "tree", "query", "act", "wait", "outcome"),
            "mac", List.of("windows", "tree", "query", "act", "wait", "outcome"),
            "android", List.of("snapshot", "input", "read", "draft", "outcome"));
    /**
     * Keys the host supplies itself. A request naming any of them is rejected whatever the value,
     * even JSON null, because only the key set is checked.
     */
    private static final Set<String> HOST_FIELDS = Set.of("jobId", "device", "deviceId",
            "host", "url", "token", "authorization", "seq", "beforeTree", "__healing");

    private NativeExplorationCommands() {
    }

    public static String family(Platform platform) {
        if (platform == Platform.WINDOWS) {
            return "desktop";
        }
        if (platform == Platform.ANDROID) {
            return "android";
        }
        // BROWSER, and likewise a null platform, yields the empty family, which validate rejects.
        return platform == Platform.MACOS ? "mac" : "";
    }

    public static List<String> verbs(String family) {
        // An unknown family gets an empty list, so every verb lookup for it fails.
        return COMMANDS.getOrDefault(family, List.of());
    }

    /** Returns whether the operation is a write that needs an operationId. */
    public static boolean isWrite(String op) {
        return "desktop.act".equals(op) || "mac.act".equals(op)
                || "android.input".equals(op);
    }

    /** Returns whether the operation waits for a visible user approval. */
    public static boolean waitsForVisibleApproval(String op) {
        return "mac.act".equals(op);
    }

    /**
     * This matches any family's outcome verb; validate has already checked the prefix before
     * calling it.
     */
    static boolean isOutcome(String op) { return op.endsWith(".outcome"); }

    /** Returns whether the operation reports a pending approval. */
    public static boolean reportsPendingApproval(String op) {
        return "android.input".equals(op);
    }

    public static String validate(Platform platform, String op, JSONObject request)
            throws ExplorationError {
        String family = family(platform);
        String prefix = family + ".";
        // For example, "mac.apps" on MACOS fails because "apps" is only a desktop verb, and
        // "desktop.act" on MACOS fails the prefix check.
        if (family.isEmpty() || !op.startsWith(prefix)
                || !verbs(family).contains(op.substring(prefix.length()))) {
            throw new ExplorationError("INVALID_INPUTS", "The command is unavailable for this target.");
        }
        if (request.keySet().stream().anyMatch(HOST_FIELDS::contains)) {
            throw new ExplorationError("INVALID_INPUTS", "The request supplies a host-owned field.");
        }
        if ((isWrite(op) || isOutcome(op))
                && !(request.opt("operationId") instanceof String id && !id.isBlank())) {
            throw new ExplorationError("INVALID_INPUTS", "A nonempty operationId is required.");
        }
        // An outcome request must contain exactly one key, so any extra field is rejected.
        if (isOutcome(op) && !request.keySet().equals(Set.of("operationId"))) {
            throw new ExplorationError("INVALID_INPUTS", "Supply only the original operationId.");
        }
        // The flag is optional, but when present it must be a JSON boolean; the string "true" is
        // rejected.
        if (request.has("sensitive") && !(request.opt("sensitive") instanceof Boolean)) {
            throw new ExplorationError("INVALID_INPUTS", "The sensitive flag must be a boolean.");
        }
        if (isWrite(op) && request.has("text") && !(request.opt("text") instanceof String)) {
            throw new ExplorationError("INVALID_INPUTS", "Text input must be a string.");
        }
        // Strips the family prefix, so "android.input" returns "input".
        return op.substring(prefix.length());
    }
}
