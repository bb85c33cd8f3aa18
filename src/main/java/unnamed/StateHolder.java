/*
 * Stores three values and a byte tag, all fixed at construction, with no behaviour of its own.
 */
package unnamed;

/** Three values built together; kind says which role they play. */
public final class StateHolder {
    public final Object first;
    public final Object second;
    public final Object third;
    public final byte kind;

    public StateHolder(Object first, Object second, Object third, byte kind) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.kind = kind;
    }
}
