/*
 * Decides per instance whether execute runs a task synchronously or queues it on the main looper,
 * where it runs later, in order with other posted work.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/** kind 0 runs each task on the calling thread; any other kind posts it to the main thread. */
public final class DirectExecutor implements Executor {
    public final byte kind;

    public DirectExecutor(byte kind) {
        this.kind = kind;
    }

    @Override
    public void execute(Runnable command) {
        // A new Handler is built for every posted task, but all of them share the main looper's
        // queue.
        if (kind == 0) {
            command.run();
        } else {
            new Handler(Looper.getMainLooper()).post(command);
        }
    }
}
