/*
 * Pairs a listener with its executor. The overloaded constructors set the kind from the listener
 * type, and dispatch uses the kind to decide whether this outcome is delivered.
 */
package unnamed;

import java.util.concurrent.Executor;

/**
 * One listener registered on a Task and the executor it runs on. Kind 0 hears a success, kind 1
 * a failure, kind 2 any completion.
 */
public final class TaskListener {
    public final Executor executor;
    public final Object listener;
    public final byte kind;

    public TaskListener(Executor executor, SuccessListener listener) {
        this(executor, listener, (byte) 0);
    }

    public TaskListener(Executor executor, ErrorListener listener) {
        this(executor, listener, (byte) 1);
    }

    public TaskListener(Executor executor, CompletionListener listener) {
        this(executor, listener, (byte) 2);
    }

    private TaskListener(Executor executor, Object listener, byte kind) {
        this.executor = executor;
        this.listener = listener;
        this.kind = kind;
    }

    /**
     * Called once with the completed task; runs the listener on executor if the outcome is one it
     * hears.
     */
    public void dispatch(Task task) {
        // Each listener is either run on its executor or skipped; dispatch never calls it on the
        // calling thread.
        switch (kind) {
            case 0:
                if (task.isSuccessful()) {
                    // getResult is called inside the posted runnable, on the executor's thread.
                    executor.execute(() -> ((SuccessListener) listener).onSuccess(task.getResult()));
                }
                break;
            case 1:
                // A canceled task is reported neither as a success nor as an error; only
                // completion listeners hear it.
                if (!task.isSuccessful() && !task.canceled) {
                    executor.execute(() -> ((ErrorListener) listener).onError(task.getException()));
                }
                break;
            default:
                // Completion listeners always run, whatever the outcome.
                executor.execute(() -> ((CompletionListener) listener).onComplete(task));
        }
    }
}
