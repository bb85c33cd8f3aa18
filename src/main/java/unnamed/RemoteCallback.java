/*
 * Both arguments are untyped, so each implementation must know their real types.
 */
package unnamed;

/** A call made on a connected Play services client; completion is the task it completes. */
public interface RemoteCallback {
    void accept(Object client, Object completion);
}
