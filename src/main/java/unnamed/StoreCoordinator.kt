/*
 * Coordinates one store: a fixed context, an atomic version counter and a mutex that serialises
 * blocks.
 */
package unnamed

import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Orders the work of one data store: reads run in its context, versions count up with each
 * change, and runLocked runs one block at a time.
 */
class StoreCoordinator(private val context: CoroutineContext) {
    private val mutex = Mutex()
    private val versions = AtomicInteger()

    /**
     * Returns the context passed to the constructor; nothing here switches to it.
     */
    fun getCoroutineContext(): CoroutineContext = context

    fun version(): Int = versions.get()

    /**
     * Atomically adds one and returns the new value; the first call returns 1.
     */
    fun next(): Int = versions.incrementAndGet()

    /**
     * Mutex.withLock suspends until the lock is free and releases it even if block throws; the
     * lock is not reentrant.
     */
    suspend fun runLocked(block: suspend () -> Any?): Any? = mutex.withLock { block() }
}
