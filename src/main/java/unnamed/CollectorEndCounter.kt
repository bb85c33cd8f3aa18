/*
 * Undoes CollectorStartCounter's increment of StoreCore.collectors. It ignores both the collector
 * and the cause, so the count drops by one whatever the outcome.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlinx.coroutines.flow.FlowCollector

/**
 * Runs when a collector of a data store's data ends, however it ends: counts the collector out.
 * completion is the unused slot of the compiled-lambda call shape.
 */
class CollectorEndCounter(
    private val store: StoreCore,
    completion: Continuation<*>?,
) : suspend (FlowCollector<Any?>, Throwable?) -> Unit {
    override suspend fun invoke(collector: FlowCollector<Any?>, cause: Throwable?) {
        store.collectors.decrementAndGet()
    }
}
