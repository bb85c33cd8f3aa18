/*
 * Fetches with true and turns any thrown Throwable into a FailureResult versioned by
 * coordinator.next().
 */
package unnamed

internal class TryCatchContinuation(
    private val client: StoreCore,
) {
    suspend fun run(): Pair<Outcome, Boolean> {
        val result = try {
            client.fetch(true)
        } catch (e: Throwable) {
            FailureResult(e, client.coordinator.next())
        }
        return Pair(result, true)
    }
}
