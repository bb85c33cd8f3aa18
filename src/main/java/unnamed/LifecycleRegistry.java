/*
 * Events go through handleLifecycleEvent, which checks for the main thread and then stores the
 * event's target state via moveToState. Any state may follow any other, except that an INITIALIZED
 * owner cannot go straight to DESTROYED.
 */
package unnamed;

import android.os.Looper;

/** The lifecycle of one owner (an activity or a fragment): its current state, changed on the main thread. */
public final class LifecycleRegistry {
    public final Object owner;
    public LifecycleState state = LifecycleState.INITIALIZED;

    public LifecycleRegistry(Object owner) {
        this.owner = owner;
    }

    public void enforceMainThread(String methodName) {
        // Loopers are compared by identity, and a thread with no looper also fails the check.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Method " + methodName + " must be called on the main thread");
        }
    }

    public void handleLifecycleEvent(LifecycleEvent event) {
        enforceMainThread("handleLifecycleEvent");
        moveToState(event.targetState);
    }

    /**
     * Unlike handleLifecycleEvent, this method runs no thread check.
     */
    public void moveToState(LifecycleState next) {
        // For example, ON_DESTROY on a new registry throws here, and the state stays INITIALIZED.
        if (state == LifecycleState.INITIALIZED && next == LifecycleState.DESTROYED) {
            throw new IllegalStateException("no event down from INITIALIZED in component " + owner);
        }
        state = next;
    }
}
