/*
 * A two-callback contract; nothing here fixes the call order or the thread.
 */
package unnamed;

/**
 * Told when its host starts and stops.
 */
public interface Lifecycle {
    void onStart();

    void onStop();
}
