/*
 * Holds one task's listeners in a queue; add and the polling in flush are each guarded by the
 * queue's lock.
 */
package unnamed;

import java.util.ArrayDeque;

/**
 * The listeners waiting on one Task. flush hands each to the completed task once, in the order
 * they were added.
 */
public final class TaskListeners {
    public final ArrayDeque<TaskListener> queue = new ArrayDeque<>();

    public void add(TaskListener listener) {
        synchronized (queue) {
            queue.add(listener);
        }
    }

    public void flush(Task task) {
        while (true) {
            TaskListener listener;
            synchronized (queue) {
                // Polling under the lock means that when two threads flush at once, each listener
                // goes to only one of them.
                listener = queue.poll();
            }
            if (listener == null) {
                return;
            }
            // Dispatch runs outside the lock, so a listener can add further listeners without
            // blocking.
            listener.dispatch(task);
        }
    }
}
