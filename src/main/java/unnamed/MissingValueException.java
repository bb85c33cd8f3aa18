/*
 * Unchecked exception holding the missing ValueKey; its message is "Missing " followed by
 * String.valueOf of that key.
 */
package unnamed;

public final class MissingValueException extends UnsupportedOperationException {

    public final ValueKey cause;

    public MissingValueException(ValueKey key) {
        super();
        this.cause = key;
    }

    @Override
    public final String getMessage() {
        return "Missing ".concat(String.valueOf(cause));
    }
}
