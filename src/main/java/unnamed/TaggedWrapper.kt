/*
 * Wraps one source and a kind byte. Only kind 7 can be collected, and it turns a flow of store
 * states into a flow of bare values.
 */
package unnamed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * One part picked by kind. Kind 7 is the value flow of a data store over source, a flow of its
 * states: a failed read throws its cause, data gives its value. Kinds 6 and 14 are parts of the
 * event runtime that MessagingHelper.buildComponent wires (source is their provider).
 */
class TaggedWrapper(
    @JvmField val source: Any?,
    @JvmField val kind: Byte,
) : Flow<Any?> {
    @Suppress("UNCHECKED_CAST")
    override suspend fun collect(collector: FlowCollector<Any?>) {
        // Any other kind fails on collection, not on construction.
        if (kind.toInt() != 7) {
            throw IllegalStateException("TaggedWrapper kind $kind is not a flow")
        }
        (source as Flow<Any?>).collect { state ->
            when (state) {
                is FailureResult -> throw state.cause
                is SuccessResult -> collector.emit(state.value)
                else -> throw IllegalStateException("This is a bug in DataStore. Please file a bug at: https://issuetracker.google.com/issues/new?component=907884&template=1466542")
            }
        }
    }
}
