/*
 * A single-method interface, so a lambda can implement it.
 */
package unnamed;

/** Something registered that can be undone. */
public interface Cancellable {
    void cancel();
}
