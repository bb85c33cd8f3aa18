/*
 * Single-method interface, so a lambda can supply it.
 */
package unnamed;

/** Turns a finished call's value into the task that carries the result. */
public interface ResultConverter {
    Task toResult(Object value);
}
