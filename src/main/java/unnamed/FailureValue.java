/*
 * Wraps the Throwable a future failed with, so it can be stored as the result.
 */
package unnamed;

/** A future's failed result. */
public final class FailureValue {
    public final Throwable exception;

    public FailureValue(Throwable exception) {
        this.exception = exception;
    }
}
