/*
 * Returns a final current state unchanged, so a finished store is not fetched again; any other
 * state leads to a fetch.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * The read of a data store's state, run in its coordinator's context: a final state stays;
 * otherwise the store is read (kind 1 without its lock, other kinds under it) and a failed read
 * becomes a FailureResult. completion is the unused slot of the compiled-lambda call shape.
 */
class ReadBlock(
    private val store: StoreCore,
    completion: Continuation<*>?,
    private val kind: Byte,
) : suspend (CoroutineScope) -> Outcome {
    override suspend fun invoke(scope: CoroutineScope): Outcome {
        val current = store.stateHolder.currentState()
        if (current is FinalOutcome) {
            return current
        }
        return try {
            // The flag is true for every kind but 1; kind 0 passes true, kind 1 false.
            store.fetch(kind.toInt() != 1)
        } catch (e: Throwable) {
            // Any throwable, cancellation included, becomes a FailureResult with -1 here.
            FailureResult(e, -1)
        }
    }
}
