/*
 * Carries a task and a one-byte kind; run passes straight through to the task on the calling
 * thread and catches nothing.
 */
package unnamed;

/**
 * Wraps a task handed to DelegatingExecutor's executor. Kind 0 runs the task as it is.
 */
public final class TaskRunnable implements Runnable {
    public final Runnable task;
    public final byte kind;

    public TaskRunnable(Runnable task, byte kind) {
        this.task = task;
        this.kind = kind;
    }

    @Override
    public final void run() {
        this.task.run();
    }
}
