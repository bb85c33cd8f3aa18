package unnamed;

/**
 * owner.evaluate drives this frame. result holds the resumed value, and label records the
 * suspension point.
 */
public final class ContinuationImpl extends BaseContinuation {
    public final CoroutineScope owner;
    public CoroutineScope source;
    public Callback flowState;
    public Object result;
    public int label;

    public ContinuationImpl(CoroutineScope receiver, BaseContinuation completion) {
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
