/*
 * Turns native describe diagnostics and failure reason codes into plain user-facing sentences.
 * isUnverified and unverifiedStep recognise the unverified-locator diagnostic. unverifiedStep
 * parses it into a Step, which holds the file text and the .operations path and derives a
 * one-based step number from that path. actionMessage picks one sentence per reason code, names
 * the program through program(), and adds a note that nothing was typed or clicked when that
 * applies. All members are static, and Step is immutable, so no state is shared.
 */
package soltenix.exploration.session;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Classifies native describe diagnostics and builds the matching user-facing messages. */
public final class NativeDescribeFailure {
    public static final String UNVERIFIED = "UNVERIFIED_NATIVE_LOCATOR";
    public static final String FOCUS = "exploration_focus_failed";
    public static final String ANDROID_RECORDING = "android_recording_unverified";
    public static final String ANDROID_RECORD_AGAIN = "android_record_again";
    /**
     * Multiline mode lets ^ and $ match any line of a longer diagnostic. Group 1 takes up to 160
     * non-control characters lazily, up to the space before ".operations". Group 2 is the path of
     * dotted names and bracketed indexes. Group 3 is a parenthesised token, and any trailing text
     * is optional. For example, "UNVERIFIED_NATIVE_LOCATOR: flow.yaml .operations[2].target (id)
     * more" gives group 1 "flow.yaml" and group 2 ".operations[2].target".
     */
    private static final Pattern LOCATOR = Pattern.compile(
            "(?m)^UNVERIFIED_NATIVE_LOCATOR: ([^\\p{Cntrl}]{1,160}?) "
                    + "(\\.operations(?:[.\\w]+|\\[\\d+\\])*) \\(([a-zA-Z0-9_.]+)\\)(?: [^\\r\\n]+)?$");
    /**
     * Only an index at the very start of the path counts, and six digits at most keep
     * Integer.parseInt from overflowing.
     */
    private static final Pattern OPERATION_INDEX = Pattern.compile("^\\.operations\\[(\\d{1,6})\\]");

    private NativeDescribeFailure() {
    }

    public static boolean isUnverified(String diagnostic) {
        // A null diagnostic gives false, and the prefix must open the string itself.
        // unverifiedStep, by contrast, accepts the locator line anywhere in a multiline text.
        return diagnostic != null && diagnostic.startsWith(UNVERIFIED + ": ");
    }

    public static String androidRecordingMessage() {
        return "SolteNix couldn't verify the steps against the Android recording. "
                + "Nothing was saved. Finish recording the intended steps, then continue.";
    }

    public static String androidRecordAgainMessage() {
        return "SolteNix couldn't verify all the steps in this Android recording. "
                + "Record the steps again.";
    }

    public static String program(String executable) {
        // With no slash, lastIndexOf returns -1, so substring(0) keeps the whole string.
        // "/usr/bin/tool" gives "tool", while a trailing slash leaves an empty name and the
        // fallback "the program".
        String name = executable.substring(executable.lastIndexOf('/') + 1);
        return name.isBlank() ? "the program" : name.replaceAll("[\\p{Cntrl}]", "").strip();
    }

    public static String actionMessage(String reason, String code, String executable, String action) {
        String program = program(executable);
        // The extra sentence appears only for the "type" and "click" actions; any other action
        // adds nothing.
        String effect = "type".equals(action) ? "Nothing was typed. "
                : "click".equals(action) ? "Nothing was clicked. " : "";
        // A String switch throws NullPointerException on a null reason, so callers must always
        // pass a reason code.
        return switch (reason) {
            case FOCUS -> "SolteNix couldn't bring " + program + " to the front. "
                    + effect + "Click the " + program + " window before continuing this step.";
            case "secure_input_active" -> "macOS is protecting keyboard input. "
                    + effect + "Leave the password field before continuing.";
            case "secure_or_unknown_field" -> "SolteNix couldn't confirm the field was safe to use. "
                    + effect + "Choose a regular text field for this step.";
            case "window_not_found", "target_app_not_running" ->
                    "SolteNix couldn't find the selected window. " + effect
                            + "Open that window before continuing.";
            case "element_ambiguous" -> "Several controls or windows matched this step. "
                    + effect + "Identify the exact window or control to use.";
            // This is the one message that leaves out the typed or clicked note.
            case "permission_denied" -> "SolteNix needs permission to control your Mac. "
                    + "Open System Settings (System Preferences on older macOS) > Privacy & Security > "
                    + "Accessibility, turn on SolteNix, then try again.";
            case "ax_timeout" -> program + " didn't respond to SolteNix. " + effect
                    + "Wait for the program to respond before continuing.";
            case "exploration_preparation_expired" -> "The confirmation ended before this step could start. "
                    + effect + "Confirm the step again.";
            case "provider_disconnected", "provider_unresponsive" ->
                    "SolteNix lost its connection to macOS Accessibility. "
                            + effect + "Reopen SolteNix to reconnect.";
            // The code is consulted only for unrecognised reasons. INVALID_INPUTS asks for the
            // exact control, and any other code, null included, gets the generic verification
            // message.
            default -> "INVALID_INPUTS".equals(code)
                    ? "SolteNix couldn't understand the details for this step. "
                            + effect + "Specify the exact control to use."
                    : "SolteNix couldn't verify the selected control. "
                            + effect + "Show the control in the intended window.";
        };
    }

    /**
     * Pairs the file text and operation path taken from one unverified-locator diagnostic; only
     * unverifiedStep creates it.
     */
    public static final class Step {
        private final String file;
        private final String path;

        private Step(String file, String path) {
            this.file = file;
            this.path = path;
        }

        public String file() {
            return file;
        }

        public String path() {
            return path;
        }

        public int number() {
            Matcher index = OPERATION_INDEX.matcher(path);
            // The index is zero-based, so ".operations[0].target" gives step 1. A path such as
            // ".operations.name" has no leading index and gives 0, which message() words as "the
            // step".
            return index.find() ? Integer.parseInt(index.group(1)) + 1 : 0;
        }

        public String message() {
            return "SolteNix couldn't verify "
                    + (number() == 0 ? "the step" : "step " + number())
                    + ". Nothing was saved. Show the control for that step before continuing.";
        }
    }

    public static Step unverifiedStep(String diagnostic) {
        Matcher match = LOCATOR.matcher(diagnostic);
        // Only the first matching line is used. When no line matches, the result is null, so
        // callers must check for it.
        return match.find() ? new Step(match.group(1), match.group(2)) : null;
    }
}
