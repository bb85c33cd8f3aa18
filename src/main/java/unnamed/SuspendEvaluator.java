/*
 * Implemented by code that runs its own state machine and is re-entered with its frame on each
 * resume.
 */
package unnamed;

/**
 * The owner of a hand-written suspend function: it is entered again with its own continuation
 * frame when that frame resumes, and returns the result or COROUTINE_SUSPENDED.
 */
public interface SuspendEvaluator {
    Object evaluate(ContinuationImpl frame);

    Object evaluate(boolean resumed, ContinuationState frame);
}
