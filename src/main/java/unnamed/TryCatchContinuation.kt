package unnamed

internal class TryCatchContinuation(
    private val client: DataRepository,
) {
    suspend fun run(): Pair<LoadResult, Boolean> {
        val result = try {
            client.fetch(true)
        } catch (e: Throwable) {
            // Any failure becomes a FailureResult stamped with the next sequencer value.
            FailureResult(e, client.sequencer().next())
        }
        return Pair(result, true)
    }
}
