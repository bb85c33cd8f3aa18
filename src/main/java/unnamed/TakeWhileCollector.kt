/*
 * Passes values downstream while the predicate holds; the first rejection aborts the upstream flow
 * with an exception carrying this collector.
 */
package unnamed

import kotlinx.coroutines.flow.FlowCollector

class TakeWhileCollector<T>(
    private val predicate: suspend (T) -> Boolean,
    private val downstream: FlowCollector<T>,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // A rejected value aborts the whole flow rather than being skipped.
        if (predicate(value)) {
            downstream.emit(value)
            return
        }
        // TaggedPair kind 11 catches the exception only when its owner is this instance, which
        // turns the abort into a normal end.
        throw AbortFlowException(this)
    }
}
