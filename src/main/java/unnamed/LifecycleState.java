/*
 * Enumerates lifecycle states from DESTROYED up to RESUMED; ordinal order ranks them.
 */
package unnamed;

/** Lifecycle states, in order. */
public enum LifecycleState {
    DESTROYED,
    INITIALIZED,
    CREATED,
    STARTED,
    RESUMED
}
