/*
 * A single-method callback, so a lambda can observe the value.
 */
package unnamed;

/** Observer of a MutableLiveData value. */
public interface ValueObserver {
    void onChanged(Object value);
}
