/*
 * Drives one run of a compiled suspend lambda. Each resume calls invokeSuspend with the incoming
 * result. A suspension marker stops the run and leaves the frame to be resumed later. Any other
 * return or throw is wrapped as a Result and passed up to completion.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

/**
 * A suspend lambda in compiled form (Kotlin's SuspendLambda): create makes a fresh frame for one
 * call with its completion and argument, invokeSuspend runs the frame from its label with the raw
 * result it resumes with, and resumeWith drives it and hands its outcome to completion.
 */
abstract class SuspendBlockBase(
    @JvmField val arity: Int,
    @JvmField val completion: Continuation<Any?>?,
) : Continuation<Any?> {
    /**
     * Borrows the completion's context; with no completion it falls back to the empty context.
     */
    override val context: CoroutineContext
        get() = completion?.context ?: EmptyCoroutineContext

    abstract fun create(completion: Continuation<Any?>, value: Any?): Continuation<Any?>

    abstract fun invokeSuspend(result: Any?): Any?

    override fun resumeWith(result: Result<Any?>) {
        // A failure becomes the internal failure value, which invokeSuspend can tell apart from a
        // normal value.
        val raw = result.fold({ it }, { CoroutineSupport.createFailure(it) })
        val outcome = try {
            val value = invokeSuspend(raw)
            // When suspended, the frame resumes itself later, so completion is not told yet.
            if (value === COROUTINE_SUSPENDED) {
                return
            }
            Result.success(value)
        } catch (e: Throwable) {
            Result.failure(e)
        }
        // completion must be set by the time the lambda finishes, or this throws
        // NullPointerException.
        completion!!.resumeWith(outcome)
    }
}
