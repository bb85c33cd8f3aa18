package unnamed;

/** A future completed from outside: its result, its listeners and the threads waiting for it. */
public class ResolvableFuture {
    public volatile Object result;
    public volatile Placeholder state;
    public volatile Segment segment;
}
