/*
 * Single-method interface; a lambda or method reference can serve as the listener.
 */
package unnamed;

/** Told how a Play services connection attempt ended. */
public interface ResultListener {
    void onResult(ConnectionStatus result);
}
