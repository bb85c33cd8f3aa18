/*
 * Forwards every task unchanged to the wrapped executor, which decides the thread and the timing.
 */
package unnamed;

import java.util.concurrent.Executor;

/** Hands tasks to the executor it was built with. */
public final class ExecutorAdapter implements Executor {
    public final Executor delegate;

    public ExecutorAdapter(Executor delegate) {
        this.delegate = delegate;
    }

    @Override
    public void execute(Runnable task) {
        delegate.execute(task);
    }
}
