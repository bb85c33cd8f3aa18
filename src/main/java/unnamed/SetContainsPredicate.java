/*
 * Adapts Set.contains to the UnaryFunction shape and returns its boxed Boolean result.
 */
package unnamed;

import java.util.Set;

/**
 * A bound reference to receiver.contains (kind 1): apply(x) tells whether the set holds x.
 */
public final class SetContainsPredicate implements UnaryFunction {
    public final Object receiver;
    public final byte kind;

    /**
     * Only receiver and kind are kept; arity, owner, name, signature and flags are accepted and
     * dropped.
     */
    public SetContainsPredicate(int arity, Object receiver, Class owner, String name, String signature, int flags, byte kind) {
        this.receiver = receiver;
        this.kind = kind;
    }

    @Override
    public final Object apply(Object arg) {
        // receiver must be a Set, or this cast throws ClassCastException on the first call.
        return ((Set) this.receiver).contains(arg);
    }
}
