/*
 * Keeps the state of one suspended SuspendEvaluator.evaluate call between resumes; invokeSuspend
 * records the outcome, sets the high bit of bitmask and calls evaluate again with this object.
 */
package unnamed;

import java.io.Serializable;

import kotlinx.coroutines.CoroutineScope;

public final class ContinuationState extends kotlin.coroutines.jvm.internal.ContinuationImpl {

    public final SuspendEvaluator owner;
    public Object state;
    public int label;
    public Object savedValue;
    public boolean started;

    public int bitmask;
    public CoroutineScope scope;
    public Serializable result;
    public Object receiver;

    public ContinuationState(final SuspendEvaluator outer, final kotlin.coroutines.Continuation completion) {
        super(completion);
        this.owner = outer;
    }

    @Override
    public final Object invokeSuspend(Object outcome) {
        this.savedValue = outcome;
        this.bitmask |= Integer.MIN_VALUE;
        return this.owner.evaluate(false, this);
    }
}
