/*
 * Chooses once, at class load, how every ResolvableFuture atomically updates its waiter stack,
 * listener stack and result. On completion, complete detaches each stack in one swap, wakes the
 * threads parked in FutureWaiter entries, and then hands the listener tasks to their executors in
 * the order they were added.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;
import java.util.concurrent.locks.LockSupport;

/** The atomic helper shared by every ResolvableFuture, and its completion. */
public abstract class FutureSupport {
    public static final Object NULL_RESULT = new Object();
    public static final AtomicHelper atomicHelper;

    static {
        AtomicHelper helper;
        try {
            // The updaters look up the volatile fields by name. Renaming thread, next, waiters,
            // listeners or result makes this throw, and the code then quietly falls back to the
            // synchronized helper.
            helper = new SafeAtomicHelper(
                    AtomicReferenceFieldUpdater.newUpdater(FutureWaiter.class, Thread.class, "thread"),
                    AtomicReferenceFieldUpdater.newUpdater(FutureWaiter.class, FutureWaiter.class, "next"),
                    AtomicReferenceFieldUpdater.newUpdater(ResolvableFuture.class, FutureWaiter.class, "waiters"),
                    AtomicReferenceFieldUpdater.newUpdater(ResolvableFuture.class, FutureListener.class, "listeners"),
                    AtomicReferenceFieldUpdater.newUpdater(ResolvableFuture.class, Object.class, "result"));
        } catch (Throwable e) {
            // Field updaters can be unavailable; the synchronized helper does the same work.
            helper = SynchronizedHelper.instance;
        }
        atomicHelper = helper;
    }

    /** Wakes every waiting thread, then runs the listeners in the order they were added. */
    public static void complete(ResolvableFuture future) {
        FutureWaiter waiters;
        // Retries until the stack is swapped for null, which takes every waiter present at that
        // moment. Waiters added afterwards are not in this list.
        do {
            waiters = future.waiters;
        } while (!atomicHelper.casWaiters(future, waiters, null));
        for (FutureWaiter waiter = waiters; waiter != null; waiter = waiter.next) {
            Thread thread = waiter.thread;
            if (thread != null) {
                // The thread field is cleared before unpark, so each waiter is released only once.
                waiter.thread = null;
                LockSupport.unpark(thread);
            }
        }
        FutureListener listeners;
        do {
            listeners = future.listeners;
        } while (!atomicHelper.casListeners(future, listeners));
        FutureListener reversed = null;
        // The stack holds the newest listener first, and reversing it restores add order. For
        // example, adding A then B gives B, A, which reverses to A, B. Stopping at TOMBSTONE
        // leaves nothing to run for a future whose listeners already ran.
        while (listeners != null && listeners != FutureListener.TOMBSTONE) {
            FutureListener next = listeners.next;
            listeners.next = reversed;
            reversed = listeners;
            listeners = next;
        }
        // There is no try around execute, so an executor that throws stops the remaining listeners
        // from being submitted.
        for (FutureListener listener = reversed; listener != null; listener = listener.next) {
            listener.executor.execute(listener.task);
        }
    }
}
