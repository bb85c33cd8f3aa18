/*
 * Creates threads through the platform default factory. Each task is wrapped in a ThreadRunner
 * that is given this factory, whose priority and policy fields are public, and each thread is
 * named from the prefix and a shared counter, for example "io Thread #0" and then "io Thread #1".
 */
package unnamed;

import android.os.StrictMode;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

public final class NamedThreadFactory implements ThreadFactory {
    public static final ThreadFactory DEFAULT_FACTORY = Executors.defaultThreadFactory();

    public final byte priority;
    public final String namePrefix;
    public final StrictMode.ThreadPolicy threadPolicy;
    public final AtomicLong threadCount = new AtomicLong();

    public NamedThreadFactory(String name, int priority, StrictMode.ThreadPolicy policy) {
        this.namePrefix = name;
        // Stored as a byte, so values outside -128 to 127 wrap.
        this.priority = (byte) priority;
        this.threadPolicy = policy;
    }

    @Override
    public final Thread newThread(Runnable target) {
        final Thread thread = DEFAULT_FACTORY.newThread(new ThreadRunner(this, target, (byte) 2));
        // getAndIncrement starts at 0 and is atomic, so concurrent calls get distinct numbers.
        thread.setName(namePrefix + " Thread #" + threadCount.getAndIncrement());
        return thread;
    }
}
