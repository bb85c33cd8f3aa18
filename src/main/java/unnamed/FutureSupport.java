package unnamed;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;
import java.util.concurrent.locks.LockSupport;

/** The atomic helper shared by every ResolvableFuture, and its completion. */
public abstract class FutureSupport {
    public static final Object NULL_RESULT = new Object();
    public static final StateSymbol atomicHelper;

    static {
        StateSymbol helper;
        try {
            helper = new StateUpdaters(
                    AtomicReferenceFieldUpdater.newUpdater(Segment.class, Thread.class, "thread"),
                    AtomicReferenceFieldUpdater.newUpdater(Segment.class, Segment.class, "next"),
                    AtomicReferenceFieldUpdater.newUpdater(ResolvableFuture.class, Segment.class, "segment"),
                    AtomicReferenceFieldUpdater.newUpdater(ResolvableFuture.class, Placeholder.class, "state"),
                    AtomicReferenceFieldUpdater.newUpdater(ResolvableFuture.class, Object.class, "result"));
        } catch (Throwable e) {
            // Field updaters can be unavailable; the synchronized helper does the same work.
            helper = SyncedState.instance;
        }
        atomicHelper = helper;
    }

    /** Wakes every waiting thread, then runs the listeners in the order they were added. */
    public static void complete(ResolvableFuture future) {
        Segment waiters;
        do {
            waiters = future.segment;
        } while (!atomicHelper.casSegment(future, waiters, null));
        for (Segment waiter = waiters; waiter != null; waiter = waiter.next) {
            Thread thread = waiter.thread;
            if (thread != null) {
                waiter.thread = null;
                LockSupport.unpark(thread);
            }
        }
        Placeholder listeners;
        do {
            listeners = future.state;
        } while (!atomicHelper.casState(future, listeners));
        Placeholder reversed = null;
        while (listeners != null && listeners != Placeholder.TOMBSTONE) {
            Placeholder next = listeners.next;
            listeners.next = reversed;
            reversed = listeners;
            listeners = next;
        }
        for (Placeholder listener = reversed; listener != null; listener = listener.next) {
            listener.executor.execute(listener.task);
        }
    }
}
