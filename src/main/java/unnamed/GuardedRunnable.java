/*
 * Runs a task and passes any Exception it throws to completionSource.setException, with mode
 * choosing the rest. Mode 0 also rethrows and mode 1 swallows it. Any other mode, after a normal
 * run, completes the ResolvableFuture in completionSource.value with NULL_RESULT.
 */
package unnamed;

public final class GuardedRunnable implements Runnable {
    public final Runnable task;
    public final ProviderHolder completionSource;
    public final byte mode;

    public GuardedRunnable(Runnable task, ProviderHolder completionSource_, byte mode_) {
        this.mode = mode_;
        this.task = task;
        this.completionSource = completionSource_;
    }

    @Override
    final public void run() {
        byte mode_ = mode;
        ProviderHolder completionSource_ = completionSource;
        Runnable task_ = task;
        switch (mode_) {
            // Only Exception is caught in every mode; Errors pass through unrecorded.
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
                    ResolvableFuture future = (ResolvableFuture) completionSource_.value;
                    // The compare-and-set from null succeeds only when the future has no result
                    // yet, so a result already present is kept and complete is not called.
                    if (FutureSupport.atomicHelper.casResult(future, null, FutureSupport.NULL_RESULT)) {
                        FutureSupport.complete(future);
                    }
                } catch (Exception e) {
                    completionSource_.setException(e);
                }
            }
        }
    }
}
