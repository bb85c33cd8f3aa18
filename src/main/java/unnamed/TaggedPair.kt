/*
 * Stores two parts and a kind byte, and works as a Flow only for kinds 9, 10 and 11. Collecting
 * with any other kind throws. The flag argument is not stored.
 */
package unnamed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.onStart

/**
 * Two parts picked by kind. As a flow: 9 runs first (an on-start action) before collecting second
 * (a flow); 10 drops the values of first while second (a test) holds; 11 passes the values of
 * first while second holds, then ends it. Kinds 16 and 21 are parts of the event runtime that
 * MessagingHelper.buildComponent wires (first and second are their providers).
 */
class TaggedPair(
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val kind: Byte,
    flag: Boolean,
) : Flow<Any?> {
    @Suppress("UNCHECKED_CAST")
    override suspend fun collect(collector: FlowCollector<Any?>) {
        when (kind.toInt()) {
            // The start action runs once per collection, before the first value of second reaches
            // collector.
            9 -> (second as Flow<Any?>).onStart(first as suspend FlowCollector<Any?>.() -> Unit).collect(collector)
            10 -> {
                val test = second as suspend (Any?) -> Boolean
                // Once a value fails the test, every later value passes and the test is not called
                // again. For example, with the test "below 3" on 1, 2, 5, 1, only 5 and 1 are
                // emitted.
                var dropping = true
                (first as Flow<Any?>).collect { value ->
                    if (dropping && !test(value)) {
                        dropping = false
                    }
                    if (!dropping) {
                        collector.emit(value)
                    }
                }
            }
            11 -> {
                // TakeWhileCollector throws AbortFlowException carrying itself at the first
                // rejected value, which ends the upstream collection early.
                val filter = TakeWhileCollector(second as suspend (Any?) -> Boolean, collector)
                try {
                    (first as Flow<Any?>).collect(filter)
                } catch (e: AbortFlowException) {
                    // Only this collection's own abort is swallowed; an abort from another filter,
                    // such as an outer takeWhile, keeps going up.
                    if (e.owner !== filter) {
                        throw e
                    }
                }
            }
            else -> throw IllegalStateException("TaggedPair kind $kind is not a flow")
        }
    }
}
