/*
 * Forwards each value and its continuation straight to downstream, so the result, including
 * COROUTINE_SUSPENDED, reaches the emitter unchanged. kind is stored, but emit never reads it.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

/** A collector handed upstream; kind 0 passes each value on to the downstream collector unchanged. */
public final class CollectorAdapter implements FlowCollector {
    public final FlowCollector downstream;
    public final byte kind;

    public CollectorAdapter(FlowCollector downstream, byte kind) {
        this.downstream = downstream;
        this.kind = kind;
    }

    @Override
    public Object emit(Object value, Continuation continuation) {
        return downstream.emit(value, continuation);
    }
}
