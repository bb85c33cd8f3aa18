/*
 * Declares a two-argument function returning Object, usable as a Kotlin Function.
 */
package unnamed;

public interface BinaryCombiner extends kotlin.Function {
    Object combine(Object left, Object right);
}
