/*
 * A checked exception with a message and an optional cause; the parser passes null.
 */
package unnamed;

/**
 * The update check failed; the message is shown to the user as is.
 */
public final class UpdateException extends Exception {
    public UpdateException(String message, Throwable cause) {
        super(message, cause);
    }
}
