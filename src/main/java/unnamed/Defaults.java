/*
 * Holds one shared zero flag value; the private constructor keeps the class from being
 * instantiated.
 */
package unnamed;

/** Default option flags: none set. */
public final class Defaults {
    public static final int FLAGS = 0;

    private Defaults() {
    }
}
