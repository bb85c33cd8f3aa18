/*
 * Each value gets its own emit call. A suspending collector returns COROUTINE_SUSPENDED and
 * resumes the continuation later.
 */
package unnamed

import kotlin.coroutines.Continuation

/**
 * A flow collector in compiled form: emit hands one value on and returns when it is taken, or
 * returns COROUTINE_SUSPENDED and resumes continuation later.
 */
interface FlowSink {
    fun emit(value: Any?, continuation: Continuation<Any?>): Any?
}
