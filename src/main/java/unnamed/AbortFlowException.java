/*
 * A CancellationException that ends a flow collection early, tagged with its owner and carrying no
 * stack trace.
 */
package unnamed;

import java.util.concurrent.CancellationException;

/**
 * Thrown by a collector to end the flow it collects early; owner is the collector that aborted,
 * so the operator that started the collection can tell its own abort from others.
 */
public final class AbortFlowException extends CancellationException {
    public final transient Object owner;

    public AbortFlowException(Object owner) {
        super("Flow was aborted, no more elements needed");
        this.owner = owner;
    }

    @Override
    public Throwable fillInStackTrace() {
        // Leaves the stack trace empty and skips capturing the stack.
        setStackTrace(new StackTraceElement[0]);
        return this;
    }
}
