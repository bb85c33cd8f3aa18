/*
 * Holds what MessagingHelper.collect needs across a suspension and re-enters collect when resumed.
 * ContinuationFrame.resumeWith calls invokeSuspend with the result. invokeSuspend stores that
 * result and passes this frame back, so collect can continue from its label.
 */
package unnamed;

/**
 * The frame of MessagingHelper.collect: label 0 starts, label 1 resumes after the flow body
 * suspended; collector is the CheckedCollector in use.
 */
public final class CollectContinuation extends ContinuationFrame {
    public final MessagingHelper owner;
    public Object collector;
    public Object result;
    public int label;

    public CollectContinuation(MessagingHelper owner, ContinuationFrame completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public Object invokeSuspend(Object result) {
        this.result = result;
        // Marks the call as a resumption of this frame.
        this.label |= Integer.MIN_VALUE;
        // collect reads no sink when resuming; the collector in use stands in for it.
        return owner.collect((FlowSink) collector, this);
    }
}
