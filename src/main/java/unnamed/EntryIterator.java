/*
 * Iterates by position, with index as the current entry and end as the last valid position; next
 * advances and returns the iterator itself, and the Map.Entry methods read or write the source at
 * index. Any entry method called before next, or after remove, throws IllegalStateException.
 */
package unnamed;

import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Objects;

/**
 * Walks the entries of a map-backed CollectionHelper. The iterator is itself the current entry,
 * so setValue and remove write through to the map.
 */
public final class EntryIterator implements Iterator, Map.Entry {
    public final CollectionHelper source;
    public int end;
    public int index = -1;
    public boolean entryValid;

    public EntryIterator(CollectionHelper source) {
        this.source = source;
        // With an empty source, end is -1, so hasNext is false from the start.
        this.end = source.size() - 1;
    }

    @Override
    public boolean hasNext() {
        return index < end;
    }

    @Override
    public Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        index++;
        entryValid = true;
        return this;
    }

    @Override
    public void remove() {
        if (!entryValid) {
            throw new IllegalStateException();
        }
        source.removeAt(index);
        // Stepping back makes the next call land on the element that shifted into this slot: with
        // three entries, removing the first leaves index -1 and end 1, so next returns the former
        // second entry.
        index--;
        end--;
        entryValid = false;
    }

    @Override
    public Object getKey() {
        if (!entryValid) {
            throw new IllegalStateException("This container does not support retaining Map.Entry objects");
        }
        // Column 0 of the source gives the key and column 1 the value.
        return source.valueAt(index, 0);
    }

    @Override
    public Object getValue() {
        if (!entryValid) {
            throw new IllegalStateException("This container does not support retaining Map.Entry objects");
        }
        return source.valueAt(index, 1);
    }

    @Override
    public Object setValue(Object value) {
        if (!entryValid) {
            throw new IllegalStateException("This container does not support retaining Map.Entry objects");
        }
        return source.setValueAt(index, value);
    }

    @Override
    public boolean equals(Object other) {
        if (!entryValid) {
            throw new IllegalStateException("This container does not support retaining Map.Entry objects");
        }
        if (!(other instanceof Map.Entry)) {
            return false;
        }
        Map.Entry entry = (Map.Entry) other;
        return Objects.equals(entry.getKey(), getKey()) && Objects.equals(entry.getValue(), getValue());
    }

    @Override
    public int hashCode() {
        Object key = getKey();
        Object value = getValue();
        // Uses the Map.Entry hash formula, so the hash agrees with equals against other entry
        // types.
        return (key == null ? 0 : key.hashCode()) ^ (value == null ? 0 : value.hashCode());
    }

    @Override
    public String toString() {
        return getKey() + "=" + getValue();
    }
}
