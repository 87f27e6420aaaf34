/*
 * Turns a failure into one line for the log: the failure's class simple name, followed by its
 * message when it has one.
 */
package soltenix.interfaces.util;

/** One-line descriptions of failures for logs and warnings. */
public final class FailureDiagnostics {

    private FailureDiagnostics() {
    }

    public static String describe(Throwable failure) {
        String name = failure.getClass().getSimpleName();
        String message = failure.getMessage();
        return message == null ? name : name + ": " + message;
    }
}
