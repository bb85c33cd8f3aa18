/*
 * Marks the final outcome of a closed store. It carries the throwable the store ended with and
 * passes Integer.MAX_VALUE to Outcome.
 */
package unnamed;

/**
 * The last state of a closed data store: its data flows end here.
 */
public final class FinalOutcome extends Outcome {
    public final Throwable finalException;

    public FinalOutcome(Throwable finalException) {
        super(Integer.MAX_VALUE);
        this.finalException = finalException;
    }
}
