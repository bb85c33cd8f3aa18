/*
 * Static forwards to kotlin.ResultKt and BuildersKt. They let frames written in Kotlin, such as
 * DataFlowBlock, check and build raw results and switch context the way compiled suspend code
 * does.
 */
package unnamed;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;

/**
 * The library calls that suspend functions in compiled form make, for Kotlin code, which cannot
 * reach their internal forms. A raw result is a value or a kotlin.Result failure.
 */
public final class CoroutineSupport {

    /** Throws the exception of a failed raw result; any other value passes. */
    public static void throwOnFailure(Object result) {
        ResultKt.throwOnFailure(result);
    }

    /** The raw result of a failure with e. */
    public static Object createFailure(Throwable e) {
        return ResultKt.createFailure(e);
    }

    /**
     * withContext: runs block (a suspend CoroutineScope lambda) in context for continuation;
     * returns its result or COROUTINE_SUSPENDED.
     */
    public static Object withContext(CoroutineContext context, Object block, Object continuation) {
        // block must be a Function2 taking the scope and a continuation; otherwise the cast throws
        // ClassCastException before anything runs.
        return BuildersKt.withContext(context, (Function2) block, (Continuation) continuation);
    }
}
