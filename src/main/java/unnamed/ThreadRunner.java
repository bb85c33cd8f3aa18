/*
 * Runs as the first work of a factory-made thread. It sets that thread's priority and, when the
 * factory has one, its StrictMode policy, and then runs the target.
 */
package unnamed;

import android.os.Process;
import android.os.StrictMode;

/**
 * Body of a thread made by NamedThreadFactory (kind 2): applies the factory's priority and
 * thread policy on the new thread, then runs target.
 */
public final class ThreadRunner implements Runnable {
    public final NamedThreadFactory factory;
    public final Runnable target;
    public final byte kind;

    public ThreadRunner(NamedThreadFactory factory, Runnable target, byte kind) {
        this.factory = factory;
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Priority and thread policy apply to the calling thread only, so they must be set here on
        // the new thread and not where the thread was built.
        Process.setThreadPriority(factory.priority);
        StrictMode.ThreadPolicy policy = factory.threadPolicy;
        if (policy != null) {
            StrictMode.setThreadPolicy(policy);
        }
        target.run();
    }
}
