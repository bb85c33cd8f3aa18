/*
 * Maps each event to the state it leaves the owner in. Paired events mirror each other, so
 * ON_PAUSE returns to STARTED and ON_STOP returns to CREATED.
 */
package unnamed;

/** Lifecycle events and the state each one leads to. */
public enum LifecycleEvent {
    ON_CREATE(LifecycleState.CREATED),
    ON_START(LifecycleState.STARTED),
    ON_RESUME(LifecycleState.RESUMED),
    ON_PAUSE(LifecycleState.STARTED),
    ON_STOP(LifecycleState.CREATED),
    ON_DESTROY(LifecycleState.DESTROYED);

    public final LifecycleState targetState;

    LifecycleEvent(LifecycleState targetState) {
        this.targetState = targetState;
    }
}
