/*
 * Adapts one of two targets to the Executor interface, chosen by constructor: an ExecutorService,
 * or a Handler on the main looper used by the shared MAIN_THREAD instance.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

public final class DelegatingExecutor implements Executor {
    /** Runs tasks on the main thread (TaskExecutors.MAIN_THREAD). */
    public static final DelegatingExecutor MAIN_THREAD = new DelegatingExecutor();

    /**
     * Fixed at construction, 0 for the executor-backed form and 1 for the main-thread form;
     * execute() casts target by this value, so the two fields must always be set together.
     */
    public final byte mode;
    public final Object target;

    public DelegatingExecutor() {
        this.mode = 1;
        this.target = new Handler(Looper.getMainLooper());
        Looper.getMainLooper();
    }

    @Override // java.util.concurrent.Executor
    public final void execute(Runnable runnable) {
        Object target = this.target;
        // Mode 0 wraps each task in a TaskRunnable before handing it to the executor; any other
        // mode posts the runnable unchanged to the main-thread Handler.
        switch (this.mode) {
            case 0:
                ((Executor) target).execute(new TaskRunnable(runnable, (byte) 0));
                break;
            default:
                ((Handler) target).post(runnable);
                break;
        }
    }

    public DelegatingExecutor(ExecutorService executor) {
        this.mode = 0;
        this.target = executor;
    }
}
