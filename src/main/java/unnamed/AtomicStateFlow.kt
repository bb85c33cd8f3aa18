/*
 * Couples a volatile state field, swapped by compare-and-swap, to a MutableStateFlow counter that
 * is bumped after each successful swap. Collectors follow the counter and re-read state, so a slow
 * collector sees the latest value, not every value in between.
 */
package unnamed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

/**
 * The state slot of a data store: a compare-and-set cell that is also the flow of its values (a
 * collector gets the current value, then each later one it sees). The slot holds
 * SharedConstants.NULL_MARKER in place of null.
 */
class AtomicStateFlow(initial: Any?) : Flow<Any?> {
    @Volatile
    @JvmField
    var state: Any? = initial ?: SharedConstants.NULL_MARKER

    /** Counts the writes; collectors wake on it. */
    private val writes = MutableStateFlow(0L)

    fun compareAndSet(expect: Any?, update: Any?): Boolean {
        // Compares by reference, so expect must be the exact object stored, and an empty slot is
        // matched with NULL_MARKER, not null.
        if (!UnsafeAccess.UNSAFE.compareAndSwapObject(this, STATE_OFFSET, expect, update)) {
            return false
        }
        writes.update { it + 1 }
        return true
    }

    override suspend fun collect(collector: FlowCollector<Any?>) {
        var emitted = false
        var last: Any? = null
        writes.collect {
            val current = state
            // The first value is always emitted; after that, only a value that differs by identity
            // from the last one emitted goes out, with the marker emitted as null.
            if (!emitted || current !== last) {
                emitted = true
                last = current
                collector.emit(if (current === SharedConstants.NULL_MARKER) null else current)
            }
        }
    }

    companion object {
        @JvmField
        val STATE_OFFSET: Long = UnsafeAccess.UNSAFE.objectFieldOffset(AtomicStateFlow::class.java.getDeclaredField("state"))
    }
}
