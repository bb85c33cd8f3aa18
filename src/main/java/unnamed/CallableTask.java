/*
 * Bridges a Callable into a Task: run calls it once and settles the task with setResult or
 * setException.
 */
package unnamed;

import java.util.concurrent.Callable;

/**
 * Runs callable (kind 17) and completes task with its value, or with the exception it threw.
 */
public final class CallableTask implements Runnable {
    public final Task task;
    public final Callable callable;
    public final byte kind;

    public CallableTask(Task task, Callable callable, byte kind, boolean flag) {
        this.task = task;
        this.callable = callable;
        this.kind = kind;
    }

    @Override
    public void run() {
        try {
            task.setResult(callable.call());
        } catch (Exception e) {
            // Checked and runtime exceptions pass through as they are; other Throwables, such as
            // Errors, are wrapped in a RuntimeException.
            task.setException(e);
        } catch (Throwable t) {
            task.setException(new RuntimeException(t));
        }
    }
}
