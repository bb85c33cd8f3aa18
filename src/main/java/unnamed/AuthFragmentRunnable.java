/*
 * Carries one result from AuthFragment to the client: the fragment builds it with a kind and the
 * value, and run, executed on the client's executor, calls the matching callback method.
 */
package unnamed;

/** Delivers a prompt result to the client callback: kind 0 error, 1 failed attempt, other success. */
public final class AuthFragmentRunnable implements Runnable {
    public final AuthFragment fragment;
    public final byte kind;
    public final Object value;
    public final int errorCode;

    public AuthFragmentRunnable(AuthFragment fragment, byte kind) {
        this(fragment, kind, null, 0);
    }

    public AuthFragmentRunnable(AuthFragment fragment, byte kind, Object value, int errorCode) {
        this.fragment = fragment;
        this.kind = kind;
        this.value = value;
        this.errorCode = errorCode;
    }

    @Override
    public void run() {
        // The callback is read when the task runs, not when it was queued, so the callback the
        // model holds at that moment is the one called.
        AuthCallbackAdapter callback = fragment.viewModel.clientCallback;
        switch (kind) {
            case 0:
                callback.onAuthenticationError(errorCode, (CharSequence) value);
                break;
            case 1:
                callback.onAuthenticationFailed();
                break;
            default:
                callback.onAuthenticationSucceeded(value);
                break;
        }
    }
}
