/*
 * Callable as a suspend lambda. Each invocation consumes whatever task list the handler holds at
 * that moment.
 */
package unnamed

/**
 * The first read of a store that has initialization tasks, run under the coordinator's lock: the
 * tasks (suspending blocks kept in the handler's data) run once and are dropped, then the data is
 * read with the lock held.
 */
internal class LockedRefresh(
    private val store: StoreCore,
    private val handler: EnrollmentHandler,
) : suspend () -> Any? {
    override suspend fun invoke(): Any? {
        val tasks = handler.data as List<*>?
        handler.data = null
        // Tasks run in list order, and each is awaited before the next. A null list goes straight
        // to the fetch. data was cleared before the run, so a task that throws leaves nothing for
        // a later call to rerun.
        tasks?.forEach { (it as suspend () -> Any?).invoke() }
        // The coordinator lock is already held here, so the read must not take it again.
        return store.fetch(false)
    }
}
