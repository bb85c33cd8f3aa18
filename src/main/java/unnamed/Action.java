/*
 * A one-method callable that runs one screen step and returns its outcome or throws.
 */
package unnamed;

/**
 * One runnable step of the screen: a request, a follow-up or a UI action. call() returns the
 * outcome (a String, null or Unit), or throws.
 */
public interface Action {
    Object call();
}
