/*
 * Implements the annotation interface by hand, so a descriptor can carry a tag with no annotated
 * field behind it; the integer encoding is always DEFAULT.
 */
package unnamed;

import java.lang.annotation.Annotation;

/**
 * An instance of the ProtoField annotation, built in code for a field descriptor.
 */
public final class ProtoFieldImpl implements ProtoField {
    public final int tag;

    public ProtoFieldImpl(int tag) {
        this.tag = tag;
    }

    @Override
    public int tag() {
        return tag;
    }

    @Override
    public IntEncoding intEncoding() {
        return IntEncoding.DEFAULT;
    }

    @Override
    public Class<? extends Annotation> annotationType() {
        return ProtoField.class;
    }
}
