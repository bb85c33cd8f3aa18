/*
 * Raises StoreCore.collectors by one when a collector starts. It ignores the collector and kind,
 * and pairs with CollectorEndCounter, which DataFlowBlock attaches to the same chain.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlinx.coroutines.flow.FlowCollector

/**
 * Runs when a collector starts on a data store's state flow (kind 0): counts the collector in.
 * completion is the unused slot of the compiled-lambda call shape.
 */
class CollectorStartCounter(
    private val store: StoreCore,
    completion: Continuation<*>?,
    private val kind: Byte,
) : suspend (FlowCollector<Any?>) -> Unit {
    override suspend fun invoke(collector: FlowCollector<Any?>) {
        store.collectors.incrementAndGet()
    }
}
