package unnamed;

/**
 * Runs task and reports any Exception to completionSource. The mode byte decides what happens
 * next.
 */
public final class GuardedRunnable implements Runnable {
    public final Runnable task;
    public final TaskCompletionHolder completionSource;
    public final byte mode;

    public GuardedRunnable(Runnable task, TaskCompletionHolder completionSource_, byte mode_) {
        this.mode = mode_;
        this.task = task;
        this.completionSource = completionSource_;
    }

    @Override
    final public void run() {
        byte mode_ = mode;
        TaskCompletionHolder completionSource_ = completionSource;
        Runnable task_ = task;
        // Mode 0 reports and rethrows, and mode 1 reports and swallows. Any other mode also
        // completes the future with NULL_RESULT on success, but only if no value was set yet (CAS
        // from null).
        switch (mode_) {
            case 0 -> {
                try {
                    task_.run();
                } catch (Exception e) {
                    completionSource_.setException(e);
                    throw e;
                }
            }
            case 1 -> {
                try {
                    task_.run();
                } catch (Exception e) {
                    completionSource_.setException(e);
                }
            }
            default -> {
                try {
                    task_.run();
                    Waiter future = (Waiter) completionSource_.delegate;
                    Object nullResult = FutureBase.NULL_RESULT;
                    if (FutureBase.ATOMIC_HELPER.casValue(future, null, nullResult)) {
                        FutureBase.complete(future);
                    }
                } catch (Exception e) {
                    completionSource_.setException(e);
                }
            }
        }
    }
}
