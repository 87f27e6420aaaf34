/*
 * Checks NativeExplorationCommands.validate, which returns the bare verb of a good request and
 * refuses a bad one with INVALID_INPUTS and a message for the broken rule, plus the families, verb
 * counts and flags the class reports.
 */
package soltenix.exploration.session;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

class NativeExplorationCommandsTest {

    /**
     * Asserts the refusal code and returns the message so each rule can be checked by its text.
     */
    private static String refusal(Platform platform, String op, JSONObject request) {
        ExplorationError error = assertThrows(ExplorationError.class,
                () -> NativeExplorationCommands.validate(platform, op, request));
        assertEquals("INVALID_INPUTS", error.code());
        return error.getMessage();
    }

    @Test
    void goodRequestsReturnTheBareVerb() throws ExplorationError {
        // A write such as act carries an operationId and may add text and a boolean sensitive
        // flag.
        JSONObject write = new JSONObject().put("operationId", "op").put("text", "hi").put("sensitive", true);
        assertEquals("act", NativeExplorationCommands.validate(Platform.WINDOWS, "desktop.act", write));
        assertEquals("tree", NativeExplorationCommands.validate(Platform.MACOS, "mac.tree", new JSONObject()));
        assertEquals("outcome", NativeExplorationCommands.validate(Platform.ANDROID, "android.outcome",
                new JSONObject().put("operationId", "op")));
    }

    @Test
    void eachRuleRefusesWithItsMessage() {
        // The family prefix must match the platform and the verb must belong to that family; the
        // browser family is empty, so a bare dot is refused too.
        assertEquals("The command is unavailable for this target.",
                refusal(Platform.MACOS, "desktop.act", new JSONObject()));
        assertEquals("The command is unavailable for this target.",
                refusal(Platform.MACOS, "mac.apps", new JSONObject()));
        assertEquals("The command is unavailable for this target.",
                refusal(Platform.BROWSER, ".tree", new JSONObject()));
        // A host-owned field is refused even when its value is JSON null.
        assertEquals("The request supplies a host-owned field.",
                refusal(Platform.WINDOWS, "desktop.tree", new JSONObject().put("jobId", JSONObject.NULL)));
        // A blank operationId counts as missing.
        assertEquals("A nonempty operationId is required.",
                refusal(Platform.ANDROID, "android.input", new JSONObject().put("operationId", " ")));
        assertEquals("A nonempty operationId is required.",
                refusal(Platform.WINDOWS, "desktop.outcome", new JSONObject()));
        // outcome takes the operationId and nothing else.
        assertEquals("Supply only the original operationId.", refusal(Platform.WINDOWS, "desktop.outcome",
                new JSONObject().put("operationId", "op").put("sensitive", false)));
        assertEquals("The sensitive flag must be a boolean.",
                refusal(Platform.WINDOWS, "desktop.query", new JSONObject().put("sensitive", "true")));
        assertEquals("Text input must be a string.",
                refusal(Platform.MACOS, "mac.act", new JSONObject().put("operationId", "op").put("text", 5)));
    }

    @Test
    void familiesAndFlags() {
        // The browser has no family, and the mac family lists six verbs.
        assertEquals("", NativeExplorationCommands.family(Platform.BROWSER));
        assertEquals(6, NativeExplorationCommands.verbs("mac").size());
        assertEquals(true, NativeExplorationCommands.waitsForVisibleApproval("mac.act"));
        assertEquals(false, NativeExplorationCommands.isWrite("android.draft"));
        assertEquals(true, NativeExplorationCommands.reportsPendingApproval("android.input"));
    }
}
