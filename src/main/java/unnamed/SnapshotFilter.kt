/*
 * A dropWhile test that tells whether a state is already covered by the snapshot a collector has.
 */
package unnamed

import kotlin.coroutines.Continuation

/**
 * Skips the states a collector already has (the dropWhile test, kind 0): data no newer than the
 * snapshot it emitted first. completion is the unused slot of the compiled-lambda call shape.
 */
class SnapshotFilter(
    private val snapshot: Outcome?,
    completion: Continuation<*>?,
    private val kind: Byte,
) : suspend (Any?) -> Boolean {
    /**
     * Returns true, meaning skip, only for data whose version is at most the snapshot's. For
     * example, with snapshot version 3, versions 2 and 3 are skipped and 4 passes. A null
     * snapshot, or a state that is not a SuccessResult, is never skipped.
     */
    override suspend fun invoke(state: Any?): Boolean =
        state is SuccessResult && snapshot != null && state.version <= snapshot.version
}
