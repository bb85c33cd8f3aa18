/*
 * Bridges a Flow into continuation-passing calls: collect wraps the upstream in onCompletion, so
 * the action also runs on error or cancellation, and starts that body on the caller's
 * continuation.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onCompletion

/**
 * A flow followed by an action that runs when its collection ends, however it ends. collect(sink,
 * frame) runs it in compiled form: it returns when done, or returns COROUTINE_SUSPENDED and
 * resumes frame when done.
 */
class OnCompletionFlow(
    private val upstream: Flow<Any?>,
    private val completion: suspend FlowCollector<Any?>.(Throwable?) -> Unit,
) {
    fun collect(sink: FlowSink, continuation: Continuation<Any?>): Any? {
        // emit either returns a value and collection goes on at once, or returns
        // COROUTINE_SUSPENDED and must later resume the continuation it was given.
        val body: suspend () -> Unit = {
            upstream.onCompletion(completion).collect { value ->
                suspendCoroutineUninterceptedOrReturn<Any?> { c -> sink.emit(value, c) }
            }
        }
        return body.startCoroutineUninterceptedOrReturn(continuation)
    }
}
