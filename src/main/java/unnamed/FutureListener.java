/*
 * A node in a singly linked listener stack. complete reverses the stack so that the tasks run in
 * the order they were added.
 */
package unnamed;

import java.util.concurrent.Executor;

/**
 * A listener waiting on a ResolvableFuture: task runs on executor once the future completes.
 * Listeners form a stack through next; TOMBSTONE marks a future whose listeners already ran.
 */
public final class FutureListener {
    /**
     * Its task and executor are null, so it is only compared against and never executed.
     */
    public static final FutureListener TOMBSTONE = new FutureListener(null, null);

    public final Runnable task;
    public final Executor executor;
    public FutureListener next;

    public FutureListener(Runnable task, Executor executor) {
        this.task = task;
        this.executor = executor;
    }
}
