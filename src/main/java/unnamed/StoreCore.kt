/*
 * Ties a store's reader to its state holder. fetch reads the stored value, wraps it as a
 * SuccessResult stamped with the coordinator's current version, and publishes it through the state
 * holder.
 */
package unnamed

import java.util.concurrent.atomic.AtomicInteger

/**
 * The core of a data store: its coordinator, its state holder (a MessagingHelper of type 9 over an
 * AtomicStateFlow) and the reader of the stored value. collectors counts the data-flow collectors.
 */
class StoreCore(
    @JvmField val coordinator: StoreCoordinator,
    @JvmField val stateHolder: MessagingHelper,
    private val reader: suspend () -> Any?,
) {
    @JvmField
    val collectors = AtomicInteger()

    /** Reads the stored value (under the coordinator's lock if asked), makes it the current state and returns it. */
    suspend fun fetch(requireLock: Boolean): Outcome {
        val value = if (requireLock) coordinator.runLocked { read() } else read()
        // A null value hashes to 0. The version is read, not advanced, so a fetch never bumps it.
        val state = SuccessResult(value, value?.hashCode() ?: 0, coordinator.version())
        // The state is published before it is returned, so collectors can see it before the caller
        // does.
        stateHolder.updateState(state)
        return state
    }

    suspend fun read(): Any? = reader()
}
