/*
 * A checked failure of an exploration request. It carries a code such as INVALID_INPUTS,
 * TARGET_UNAVAILABLE, REQUEST_CONFLICT or INTERRUPTED, which is what a caller acts on, and a
 * user-facing sentence as its message.
 */
package soltenix.exploration.session;

/** An exploration failure with a machine-readable code. */
public final class ExplorationError extends Exception {
    private static final long serialVersionUID = 1L;

    private final String code;

    public ExplorationError(String code, String message) {
        super(message);
        this.code = code;
    }

    public String code() {
        return code;
    }
}
