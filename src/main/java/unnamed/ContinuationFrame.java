/*
 * Base of hand-written suspend frames. Subclasses implement invokeSuspend and are resumed through
 * resumeWith. resumeWith loops instead of recursing, so a chain of finished frames does not grow
 * the stack. Each frame keeps its caller in completion and its own context, which is inherited
 * from the caller unless given explicitly.
 */
package unnamed;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

/**
 * One frame of a compiled suspend function (Kotlin's ContinuationImpl, usable from Kotlin code):
 * resuming runs invokeSuspend, and a finished frame resumes the frame that called it.
 */
public abstract class ContinuationFrame implements Continuation<Object> {
    public final Continuation<Object> completion;
    public final CoroutineContext frameContext;

    public ContinuationFrame(Continuation completion) {
        // With a null completion the context is null, unless the two-argument constructor supplies
        // one, as CheckedCollector does with EmptyCoroutineContext.
        this(completion, completion != null ? completion.getContext() : null);
    }

    public ContinuationFrame(Continuation completion, CoroutineContext context) {
        this.completion = completion;
        this.frameContext = context;
    }

    @Override
    public CoroutineContext getContext() {
        return frameContext;
    }

    public abstract Object invokeSuspend(Object result);

    /**
     * Runs this frame and, as each finishes without suspending, its callers, until one suspends
     * or a non-frame completion takes the result.
     */
    @Override
    public final void resumeWith(Object result) {
        ContinuationFrame frame = this;
        Object param = result;
        while (true) {
            Continuation<Object> caller = frame.completion;
            Object outcome;
            try {
                outcome = frame.invokeSuspend(param);
                // A suspended frame is resumed again later by whatever suspended it, so it is
                // neither released nor passed upward yet.
                if (outcome == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                    return;
                }
            } catch (Throwable e) {
                // A thrown exception becomes a failure result, which is handed to the caller as if
                // the frame had returned it.
                outcome = ResultKt.createFailure(e);
            }
            // Release runs before the caller continues, so a finished frame drops its state first.
            frame.release();
            if (caller instanceof ContinuationFrame) {
                frame = (ContinuationFrame) caller;
                param = outcome;
            } else {
                caller.resumeWith(outcome);
                return;
            }
        }
    }

    /**
     * Drops what the frame holds once it is done. Frames here keep no intercepted continuation,
     * so there is nothing to hand back.
     */
    public void release() {
    }
}
