/*
 * Lock-based compare-and-set for ResolvableFuture. Each cas method locks the target future and
 * swaps its listeners, result or waiters field only while that field still holds the expected
 * object, compared by reference. The lazySet methods are plain field writes with no lock.
 */
package unnamed;

/**
 * Atomic writes to the fields of a ResolvableFuture and its FutureWaiters. These bodies lock the
 * future (or waiter); SafeAtomicHelper overrides them with field-updater compare-and-set.
 */
public abstract class AtomicHelper {

    /** Replaces the listener stack with TOMBSTONE if it still is expected. */
    public boolean casListeners(ResolvableFuture node, FutureListener expected) {
        synchronized (node) {
            if (node.listeners == expected) {
                // On success the stack is always replaced with TOMBSTONE, never with a value from
                // the caller.
                node.listeners = FutureListener.TOMBSTONE;
                return true;
            }
            return false;
        }
    }

    public boolean casResult(ResolvableFuture node, Object expected, Object update) {
        synchronized (node) {
            if (node.result == expected) {
                node.result = update;
                return true;
            }
            return false;
        }
    }

    public boolean casWaiters(ResolvableFuture node, FutureWaiter expected, FutureWaiter update) {
        synchronized (node) {
            if (node.waiters == expected) {
                node.waiters = update;
                return true;
            }
            return false;
        }
    }

    public void lazySetNext(FutureWaiter waiter, FutureWaiter next) {
        waiter.next = next;
    }

    public void lazySetThread(FutureWaiter waiter, Thread thread) {
        waiter.thread = thread;
    }
}
