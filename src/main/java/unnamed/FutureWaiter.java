/*
 * Must be constructed on the thread that will park, because the constructor records
 * Thread.currentThread() through the shared helper.
 */
package unnamed;

/**
 * A thread waiting on a ResolvableFuture; waiters form a stack through next.
 */
public final class FutureWaiter {
    public volatile Thread thread;
    public volatile FutureWaiter next;

    public FutureWaiter() {
        FutureSupport.atomicHelper.lazySetThread(this, Thread.currentThread());
    }
}
