/*
 * A lookup key: equals compares both classes by identity and hashCode combines the same two
 * fields, so equal keys hash alike.
 */
package unnamed;

import java.util.Objects;

/** A component type together with the qualifier annotation that tells instances apart. */
public final class QualifiedType {
    public final Class qualifier;
    public final Class type;

    public QualifiedType(Class qualifier, Class type) {
        this.qualifier = qualifier;
        this.type = type;
    }

    @Override
    public boolean equals(Object other) {
        // A null qualifier matches only another null qualifier.
        return other instanceof QualifiedType && ((QualifiedType) other).qualifier == qualifier
                && ((QualifiedType) other).type == type;
    }

    @Override
    public int hashCode() {
        return Objects.hash(qualifier, type);
    }
}
