/*
 * Bundles an authentication error code with its message text, so both pass on as one value.
 */
package unnamed;

/** An authentication error: its code and message. */
public final class ErrorData {
    public final int errorCode;
    public final CharSequence errorMessage;

    public ErrorData(int errorCode, CharSequence errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}
