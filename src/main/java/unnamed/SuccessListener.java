/*
 * A callback of a single method that a Task uses for success.
 */
package unnamed;

/**
 * Told the result of a Task that completed successfully.
 */
public interface SuccessListener {
    void onSuccess(Object result);
}
