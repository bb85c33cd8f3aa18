/*
 * Callback that receives the completed Task as its argument.
 */
package unnamed;

/** Told when a Task completes. */
public interface CompletionListener {
    void onComplete(Task task);
}
