/*
 * Continuation used by SuspendEvaluator.evaluate: on resume it stores the resumed value in result
 * and calls evaluate again with itself. evaluate can then use label, result and the saved source
 * and flowState fields to continue.
 */
package unnamed;

import kotlinx.coroutines.CoroutineScope;

public final class ContinuationImpl extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public final SuspendEvaluator owner;
    public CoroutineScope source;
    public kotlin.Function flowState;
    public Object result;
    public int label;

    public ContinuationImpl(SuspendEvaluator receiver, kotlin.coroutines.Continuation completion) {
        super(completion);
        this.owner = receiver;
    }

    @Override
    public final Object invokeSuspend(Object resumeParameter) {
        this.result = resumeParameter;
        // Flags the call as a resumption of this continuation.
        label |= Integer.MIN_VALUE;
        return owner.evaluate(this);
    }
}
