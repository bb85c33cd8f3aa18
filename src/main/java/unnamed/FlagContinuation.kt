/*
 * Runs one step of a refresh on the given StoreCore: state 0 fetches and turns any thrown error
 * into a FailureResult, and other states read a value into a SuccessResult. The flag chooses the
 * version: coordinator.next() when true, else cleanup.
 */
package unnamed

internal class FlagContinuation(
    private val state: Byte,
    private val client: StoreCore,
    private val cleanup: Int,
) {
    /**
     * Overwritten on each invoke before either branch reads it.
     */
    private var flag: Boolean = false

    suspend operator fun invoke(arg: Boolean): Any? {
        flag = arg
        return when (state.toInt()) {
            0 -> runTry()
            else -> runValue()
        }
    }

    private suspend fun runTry(): Pair<Outcome, Boolean> {
        val result = try {
            client.fetch(flag)
        } catch (e: Throwable) {
            // Any Throwable becomes a result, not an exception.
            FailureResult(e, if (flag) client.coordinator.next() else cleanup)
        }
        return Pair(result, flag)
    }

    private suspend fun runValue(): SuccessResult {
        val value = client.read()
        val version = if (flag) client.coordinator.next() else cleanup
        // A null value gets hash 0.
        return SuccessResult(value, value?.hashCode() ?: 0, version)
    }
}
