/*
 * Turns an Android observation reason code into one fixed sentence of guidance through a single
 * switch. Several codes share the same sentence, and any code not listed gets a generic warning. A
 * null reason throws NullPointerException, because a Java switch on a null String does.
 */
package soltenix.exploration.session;

/** Maps Android observation codes to short, task-specific user guidance. */
public final class AndroidExplorationRefusal {

    /**
     * These two codes are compile-time constants, so the switch below can use them as case labels
     * while callers compare against the same values.
     */
    public static final String READ_UNVERIFIED = "ANDROID_READ_UNVERIFIED";
    public static final String DRAFT_FAILED = "ANDROID_DRAFT_FAILED";
    /**
     * Next-step sentence for the LOCAL_WINDOW case; message itself returns only the explanation,
     * never this step.
     */
    public static final String LOCAL_WINDOW_NEXT_STEP =
            "Ask the user to press Home on the phone to leave the SolteNix app, "
                    + "then take a new snapshot and try again.";

    /**
     * Only static members exist, so no instance is ever created.
     */
    private AndroidExplorationRefusal() {}

    /**
     * Matching is exact and case-sensitive, so "stale_observation" falls through to the default
     * sentence.
     */
    public static String message(String reason) {
        return switch (reason) {
            case "MIRROR_USER_STOPPED" -> "The task was stopped on the phone.";
            case "MIRROR_NOT_ACTIVE", "ANDROID_EXPLORATION_CLOSED" -> "The phone exploration session is closed. Start a new Describe.";
            case "STALE_OBSERVATION", "GEOMETRY_CHANGED" -> "The phone screen changed. Take a new snapshot and choose the target again.";
            case "REF_REQUIRED" -> "Choose an element by its ref from a new Android snapshot.";
            case "NOT_DISPATCHED" -> "The phone did not perform the action. Take a snapshot and choose a control that responds to it.";
            case "LOCAL_WINDOW" -> "SolteNix is open on the phone, and SolteNix never acts on its own screen.";
            case "INTERACTION_BUSY" -> "Another task is using the phone. Wait for it to finish and try again.";
            case "SCREEN_CAPTURE_NOT_GRANTED" -> "Allow screen capture on the phone, then try again.";
            case "ACCESSIBILITY_REQUIRED", "ACCESSIBILITY_UNAVAILABLE" -> "Enable SolteNix accessibility on the phone, then try again.";
            case "PROTECTED_INPUT_FIELD" -> "The phone refused input in this field. Choose a different field.";
            case "UNSUPPORTED_INPUT", "UNSUPPORTED_REF_ACTION", "UNSUPPORTED_KEY" -> "The phone does not support this action. Choose another action.";
            case "INVALID_PACKAGE" -> "Choose an installed app from the phone.";
            case "INVALID_REQUEST" -> "Check the Android command and its arguments.";
            case "INPUT_LIMIT" -> "The phone cannot enter that amount of text. Use a shorter value.";
            case "UNAUTHORIZED" -> "This Describe no longer has access to the phone. Start a new Describe.";
            case "ANDROID_STOP_OUTCOME_UNKNOWN" -> "The phone did not confirm that it finished. Check the phone and retry the draft.";
            case "RECORDER_OUTCOME_UNKNOWN", "RECORDER_TERMINAL_REQUEST_PENDING" ->
                    "The Recorder has yet to confirm the draft. Retry with the same name.";
            case "RECORDER_TERMINAL_REQUEST_CONFLICT" ->
                    "The Recorder is already finishing this recording. Retry with the original name.";
            case READ_UNVERIFIED -> "Use an XPath that identifies a visible row on the phone.";
            case DRAFT_FAILED -> "The Android recording could not be drafted. Take a new snapshot and check the recorded steps.";
            case "RESULT_UNKNOWN" -> "The phone did not confirm the Android effect.";
            // This catch-all keeps the method total: any unrecognised or empty reason still yields
            // guidance rather than an exception.
            default -> "The Android operation could not proceed. Check the phone before trying again.";
        };
    }
}
