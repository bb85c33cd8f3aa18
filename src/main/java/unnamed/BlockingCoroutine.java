/*
 * Lets a thread wait for a coroutine. startCoroutine starts the body with its receiver in this
 * coroutine's context, which carries the blocked thread's event loop. When the job finishes,
 * afterCompletion unparks the waiting thread, and getState exposes the raw job state so the waiter
 * can tell whether the job has finished and read its result.
 */
package unnamed;

import java.util.concurrent.locks.LockSupport;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.AbstractCoroutine;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.EventLoop;

/**
 * The coroutine of ApiUtils.runBlocking (kotlinx's own is not public): it runs on the event loop
 * of the thread that blocks, and unparks that thread when it completes.
 */
public final class BlockingCoroutine extends AbstractCoroutine<Object> {
    public final Thread blockedThread;
    public final EventLoop eventLoop;

    public BlockingCoroutine(CoroutineContext context, Thread blockedThread, EventLoop eventLoop) {
        // The two true flags tell kotlinx's AbstractCoroutine to attach to the parent job and to
        // start in the active state.
        super(context, true, true);
        this.blockedThread = blockedThread;
        this.eventLoop = eventLoop;
    }

    @Override
    protected boolean isScopedCoroutine() {
        // Marks it as a scoped coroutine for kotlinx's completion and exception handling.
        return true;
    }

    @Override
    protected void afterCompletion(Object state) {
        // When the job completes on the blocked thread itself, that thread is not parked, so there
        // is nothing to wake.
        if (Thread.currentThread() != blockedThread) {
            LockSupport.unpark(blockedThread);
        }
    }

    /**
     * Starts block, a suspend body in compiled form (combine(receiver, continuation)), with
     * receiver as its receiver.
     */
    public void startCoroutine(CoroutineStart start, Object receiver, BinaryCombiner block) {
        // Adapts the two-argument combine to Function2, the form kotlinx starts with a receiver.
        Function2<Object, Continuation<? super Object>, Object> body = block::combine;
        start(start, receiver, body);
    }

    /** The job state: Incomplete while running, then the (boxed) result. */
    public Object getState() {
        return getState$kotlinx_coroutines_core();
    }
}
