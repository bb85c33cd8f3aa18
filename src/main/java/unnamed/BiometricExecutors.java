/*
 * Static wrapper around Context.getMainExecutor, which needs API level 28 or later.
 */
package unnamed;

import android.content.Context;

import java.util.concurrent.Executor;

public abstract class BiometricExecutors {
    /** Runs tasks on the context's main thread. */
    public static Executor mainExecutor(Context context) {
        return context.getMainExecutor();
    }
}
