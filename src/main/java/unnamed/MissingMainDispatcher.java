/*
 * Dispatcher that fails on its first real use rather than when it is loaded. isDispatchNeeded and
 * dispatch both throw the IllegalStateException built by missing. getImmediate returns this, and
 * toString still works.
 */
package unnamed;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.MainCoroutineDispatcher;

/**
 * The Main dispatcher that stands when no Main dispatcher could be loaded: every use throws,
 * naming the load failure (cause) when there was one.
 */
public final class MissingMainDispatcher extends MainCoroutineDispatcher {
    public final Throwable cause;
    public final String errorHint;

    public MissingMainDispatcher(Throwable cause, String errorHint) {
        this.cause = cause;
        this.errorHint = errorHint;
    }

    @Override
    public MainCoroutineDispatcher getImmediate() {
        return this;
    }

    @Override
    public boolean isDispatchNeeded(CoroutineContext context) {
        throw missing();
    }

    @Override
    public void dispatch(CoroutineContext context, Runnable block) {
        throw missing();
    }

    @Override
    public String toString() {
        // Example: with no cause, this returns Dispatchers.Main[missing].
        return "Dispatchers.Main[missing" + (cause != null ? ", cause=" + cause : "") + "]";
    }

    private IllegalStateException missing() {
        // Without a cause, the message asks for a dependency. With one, it says initialization
        // failed, appends errorHint when set and chains the cause.
        if (cause == null) {
            return new IllegalStateException("Module with the Main dispatcher is missing. Add dependency providing the Main dispatcher, e.g. 'kotlinx-coroutines-android'");
        }
        return new IllegalStateException("Module with the Main dispatcher had failed to initialize" + (errorHint != null ? ". " + errorHint : ""), cause);
    }
}
