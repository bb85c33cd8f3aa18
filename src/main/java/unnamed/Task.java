/*
 * A Task holds one outcome guarded by lock, plus a queue of listeners. setResult or setException
 * completes it once and then flushes the queue. Adding a listener also flushes, so a listener
 * added after completion runs at once. Each listener is polled from the queue before it runs, so
 * it runs only once.
 */
package unnamed;

import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;

/**
 * A result that completes once, with a value (setResult) or an exception (setException).
 * Listeners run once each on their executor, whether added before or after completion.
 */
public final class Task {
    /**
     * Guards complete, result and exception; the listener queue uses its own lock.
     */
    public final Object lock = new Object();
    public final TaskListeners listeners = new TaskListeners();
    public boolean complete;
    /**
     * Counts as neither success nor failure for the listeners and makes getResult throw
     * CancellationException.
     */
    public boolean canceled;
    public Object result;
    public Exception exception;

    public boolean isComplete() {
        synchronized (lock) {
            return complete;
        }
    }

    public boolean isSuccessful() {
        synchronized (lock) {
            // Successful means complete, not canceled and with no exception; a null result still
            // counts as success.
            return complete && !canceled && exception == null;
        }
    }

    /**
     * The value of a successful task; a failed task throws its exception wrapped, and an
     * incomplete one throws IllegalStateException.
     */
    public Object getResult() {
        synchronized (lock) {
            if (!complete) {
                throw new IllegalStateException("Task is not yet complete");
            }
            if (canceled) {
                throw new CancellationException("Task is already canceled.");
            }
            if (exception != null) {
                // Wraps the exception in a RuntimeException, so callers catch RuntimeException and
                // read the stored exception as its cause.
                throw new RuntimeException(exception);
            }
            return result;
        }
    }

    public Exception getException() {
        synchronized (lock) {
            return exception;
        }
    }

    public void setResult(Object value) {
        synchronized (lock) {
            // Completing twice throws IllegalStateException and leaves the first outcome in place.
            checkNotComplete();
            complete = true;
            result = value;
        }
        // Flushing runs outside lock, so listeners that call getResult or isSuccessful on their
        // executor don't hold up other threads on the lock.
        listeners.flush(this);
    }

    public void setException(Exception e) {
        synchronized (lock) {
            checkNotComplete();
            complete = true;
            exception = e;
        }
        listeners.flush(this);
    }

    /**
     * Runs the waiting listeners if the task is complete; otherwise they wait for completion.
     */
    public void flushListeners() {
        synchronized (lock) {
            // Before completion the listeners stay queued; the completing call flushes them later.
            if (!complete) {
                return;
            }
        }
        listeners.flush(this);
    }

    /**
     * Tells listener of the completion, on executor.
     */
    public Task addOnCompleteListener(Executor executor, CompletionListener listener) {
        // Enqueuing before the check ensures a listener is never missed when completion races with
        // this call: whichever flush runs after the add delivers it.
        listeners.add(new TaskListener(executor, listener));
        flushListeners();
        return this;
    }

    /**
     * Tells listener of the completion, on the main thread.
     */
    public Task addOnCompleteListener(CompletionListener listener) {
        // Uses the main-thread executor, so the listener never runs on the calling background
        // thread.
        return addOnCompleteListener(DelegatingExecutor.MAIN_THREAD, listener);
    }

    private void checkNotComplete() {
        if (complete) {
            throw new IllegalStateException("Task is already complete");
        }
    }
}
