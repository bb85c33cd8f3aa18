package unnamed;

/**
 * A thread waiting on a ResolvableFuture; waiters form a stack through next.
 */
public final class Segment {
    public volatile Thread thread;
    public volatile Segment next;

    public Segment() {
        FutureSupport.atomicHelper.lazySetThread(this, Thread.currentThread());
    }
}
