/*
 * Checks how NativeDescribeFailure reads an unverified-locator line out of a describe diagnostic,
 * and how it words user messages for failed actions and Android recordings.
 */
package soltenix.exploration.session;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class NativeDescribeFailureTest {

    @Test
    void unverifiedStepIsParsedFromAnyLine() {
        String diagnostic = "describe failed\nUNVERIFIED_NATIVE_LOCATOR: flow.yaml .operations[2].target (id) more\n";
        // The marker line can sit anywhere in the diagnostic; the step number is the zero-based
        // operations index plus one, so [2] gives step 3.
        NativeDescribeFailure.Step step = NativeDescribeFailure.unverifiedStep(diagnostic);
        assertEquals("flow.yaml", step.file());
        assertEquals(".operations[2].target", step.path());
        assertEquals(3, step.number());
        assertEquals("SolteNix couldn't verify step 3. Nothing was saved. Show the control for that step "
                + "before continuing.", step.message());
        // A path with no index gives step 0, and a line with nothing after the file name gives
        // null.
        assertEquals(0, NativeDescribeFailure.unverifiedStep(
                "UNVERIFIED_NATIVE_LOCATOR: f .operations.name (id)").number());
        assertNull(NativeDescribeFailure.unverifiedStep("UNVERIFIED_NATIVE_LOCATOR: flow.yaml"));
        assertFalse(NativeDescribeFailure.isUnverified(diagnostic));
        // isUnverified needs the marker at the very start: dropping the 16 characters of "describe
        // failed" and its newline makes it true.
        assertTrue(NativeDescribeFailure.isUnverified(diagnostic.substring(16)));
        assertFalse(NativeDescribeFailure.isUnverified(null));
    }

    @Test
    void actionMessagesNameTheProgramAndTheEffect() {
        // The program name comes from the last path segment, and the action verb sets the past
        // tense in "Nothing was clicked".
        assertEquals("SolteNix couldn't bring Tool to the front. Nothing was clicked. Click the Tool window "
                + "before continuing this step.",
                NativeDescribeFailure.actionMessage(NativeDescribeFailure.FOCUS, null, "/opt/Tool", "click"));
        // With no name after the final slash, the message says "the program" instead.
        assertEquals("the program didn't respond to SolteNix. Wait for the program to respond before continuing.",
                NativeDescribeFailure.actionMessage("ax_timeout", null, "/opt/", "key"));
        // For an unlisted code, an INVALID_INPUTS error picks the details message, while no error
        // picks the verify message.
        assertEquals("SolteNix couldn't understand the details for this step. Nothing was typed. "
                + "Specify the exact control to use.",
                NativeDescribeFailure.actionMessage("other", "INVALID_INPUTS", "Tool", "type"));
        assertTrue(NativeDescribeFailure.actionMessage("other", null, "Tool", "type")
                .startsWith("SolteNix couldn't verify the selected control. Nothing was typed."));
        assertTrue(NativeDescribeFailure.androidRecordingMessage().contains("Nothing was saved."));
        assertTrue(NativeDescribeFailure.androidRecordAgainMessage().endsWith("Record the steps again."));
    }
}
