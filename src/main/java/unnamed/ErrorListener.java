/*
 * Single-method callback through which code hands an exception to a listener.
 */
package unnamed;

public interface ErrorListener {
    public void onError(Exception exception);
}
