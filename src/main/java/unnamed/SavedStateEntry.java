package unnamed;

/** One entry of a SafeIterableMap, linked to its neighbours. */
public final class SavedStateEntry {
    public final Object key;
    public final Object value;
    public SavedStateEntry next;
    public SavedStateEntry previous;

    public SavedStateEntry(Object key, Object value) {
        this.key = key;
        this.value = value;
    }
}
