/*
 * One shared instance behind a private constructor, so identity checks against UNINITIALIZED work;
 * it passes Integer.MAX_VALUE to Outcome.
 */
package unnamed;

/**
 * The state of a data store before its first read (DataStore's UnInitialized).
 */
public final class UninitializedOutcome extends Outcome {
    public static final UninitializedOutcome UNINITIALIZED = new UninitializedOutcome();

    private UninitializedOutcome() {
        super(Integer.MAX_VALUE);
    }
}
