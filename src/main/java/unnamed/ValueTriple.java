/*
 * Immutable, untyped holder of three values. Readers cast each field back, so writer and reader
 * must agree on what first, second and third hold.
 */
package unnamed;

/**
 * Three values kept together: a button's fill, pressed and stroke colours, or a service's group,
 * id and label.
 */
public final class ValueTriple {
    public final Object first;
    public final Object second;
    public final Object third;

    public ValueTriple(Object first, Object second, Object third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }
}
