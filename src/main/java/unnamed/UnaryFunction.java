/*
 * Lets a plain apply implementation go wherever Kotlin expects a Function1, because invoke
 * forwards to apply.
 */
package unnamed;

import kotlin.jvm.functions.Function1;

/** A one-argument function; invoke is the Kotlin name of apply. */
public interface UnaryFunction extends Function1 {
    Object apply(Object arg);

    @Override
    default Object invoke(Object arg) {
        return apply(arg);
    }
}
