/*
 * Wraps the downstream FlowSink for one collection and guards each emit before forwarding it. emit
 * first throws if release has already run. It then throws unless the emitting continuation's
 * context matches the context captured at construction. Otherwise it passes value and continuation
 * through unchanged, so a COROUTINE_SUSPENDED from downstream reaches the emitter as is. release
 * sets the flag that ends the collector's use.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

/**
 * The collector handed to a flow body by MessagingHelper.collect: it passes each value on to the
 * downstream sink, and refuses emits from a coroutine context other than the collector's own.
 */
public final class CheckedCollector extends ContinuationFrame implements FlowSink {
    public final FlowSink downstream;
    public final CoroutineContext collectContext;
    public boolean released;

    public CheckedCollector(FlowSink downstream, CoroutineContext collectContext) {
        super(null, EmptyCoroutineContext.INSTANCE);
        this.downstream = downstream;
        this.collectContext = collectContext;
    }

    @Override
    public Object emit(Object value, Continuation continuation) {
        if (released) {
            throw new IllegalStateException("Flow collector used after the collection ended");
        }
        CoroutineContext context = continuation.getContext();
        // The identity test is a shortcut; equals still accepts an equal context that was built
        // separately.
        if (context != collectContext && !context.equals(collectContext)) {
            throw new IllegalStateException("Flow invariant is violated: emission from another coroutine context "
                    + context + ", expected " + collectContext);
        }
        return downstream.emit(value, continuation);
    }

    @Override
    public Object invokeSuspend(Object result) {
        return result;
    }

    @Override
    public void release() {
        released = true;
    }
}
