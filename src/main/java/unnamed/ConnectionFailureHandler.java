/*
 * Callback that receives the ConnectionStatus of a failed connection attempt.
 */
package unnamed;

/** Told when a Play services connection fails. */
public interface ConnectionFailureHandler {
    void onConnectionFailed(ConnectionStatus result);
}
