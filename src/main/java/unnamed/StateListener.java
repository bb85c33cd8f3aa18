package unnamed;

/**
 * Receives a lifecycle event together with the object whose state changed.
 */
public interface StateListener {
    void onStateChanged(Object owner, LifecycleEvent event);
}
