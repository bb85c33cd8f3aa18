/*
 * A doubly linked node: key and value are fixed, while next and previous start null and stay
 * mutable for relinking.
 */
package unnamed;

/** One entry of a SafeIterableMap, linked to its neighbours. */
public final class SafeIterableMapEntry {
    public final Object key;
    public final Object value;
    public SafeIterableMapEntry next;
    public SafeIterableMapEntry previous;

    public SafeIterableMapEntry(Object key, Object value) {
        this.key = key;
        this.value = value;
    }
}
