/*
 * Memoizes a ValueProvider with double-checked locking; of returns an existing CachingProvider as
 * it is instead of wrapping it again.
 */
package unnamed;

/**
 * Wraps a provider so its value is made once and then reused (a provider-less source is its own
 * value).
 */
public final class CachingProvider implements ValueProvider {
    /**
     * A private sentinel, so a null result is cached too and never computed again.
     */
    private static final Object UNSET = new Object();

    public final Object source;
    /**
     * volatile makes a value written inside the lock visible to readers that skip the lock.
     */
    private volatile Object instance = UNSET;

    private CachingProvider(Object source) {
        this.source = source;
    }

    public static CachingProvider of(Object source) {
        return source instanceof CachingProvider ? (CachingProvider) source : new CachingProvider(source);
    }

    @Override
    public Object get() {
        Object result = instance;
        if (result == UNSET) {
            synchronized (this) {
                result = instance;
                if (result == UNSET) {
                    result = source instanceof ValueProvider ? ((ValueProvider) source).get() : source;
                    instance = result;
                }
            }
        }
        return result;
    }
}
