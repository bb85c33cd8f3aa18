/*
 * A mutable flag that stays false until it is set, with no synchronization of its own.
 */
package unnamed;

/** Whether automatic data collection is on. */
public final class DataCollectionState {
    public boolean enabled;
}
