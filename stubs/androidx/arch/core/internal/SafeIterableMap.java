// Stand-in for androidx.arch.core.internal.SafeIterableMap: a linked list of key/value entries kept in insertion order.
package androidx.arch.core.internal;

import java.util.Objects;

import unnamed.SafeIterableMapEntry;

public class SafeIterableMap {
    /** start (oldest entry). */
    public SafeIterableMapEntry mStart;
    /** end (newest entry). */
    public SafeIterableMapEntry mEnd;
    public int mSize;

    /** The entry under key, or null. */
    public SafeIterableMapEntry get(Object key) {
        SafeIterableMapEntry entry = mStart;
        while (entry != null && !Objects.equals(entry.key, key)) {
            entry = entry.next;
        }
        return entry;
    }

    /** Unlinks the entry under key and returns its value, or null when there is none. */
    public Object removeEntry(Object key) {
        SafeIterableMapEntry entry = get(key);
        if (entry == null) {
            return null;
        }
        // Live iterators are not told of the removal here, unlike AndroidX's remove, which updates
        // them so that iteration stays safe.
        mSize--;
        if (entry.previous != null) {
            entry.previous.next = entry.next;
        } else {
            mStart = entry.next;
        }
        if (entry.next != null) {
            entry.next.previous = entry.previous;
        } else {
            mEnd = entry.previous;
        }
        entry.next = null;
        entry.previous = null;
        return entry.value;
    }
}
