/*
 * All three fields are volatile, which atomic field updaters such as those in SafeAtomicHelper
 * require.
 */
package unnamed;

/** A future completed from outside: its result, its listeners and the threads waiting for it. */
public class ResolvableFuture {
    public volatile Object result;
    public volatile FutureListener listeners;
    public volatile FutureWaiter waiters;
}
