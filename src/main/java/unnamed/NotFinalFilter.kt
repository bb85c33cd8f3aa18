/*
 * Answers true for every state except a FinalOutcome, null included, so a takeWhile over states
 * stops at the first final one.
 */
package unnamed

import kotlin.coroutines.Continuation

/**
 * Keeps a data flow going while its state is not final (the takeWhile test). arity and
 * completion are the compiled-lambda call shape.
 */
class NotFinalFilter(
    arity: Int,
    completion: Continuation<*>?,
) : suspend (Any?) -> Boolean {
    override suspend fun invoke(state: Any?): Boolean = state !is FinalOutcome
}
