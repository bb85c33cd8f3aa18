// Stand-in for androidx.arch.core.internal.SafeIterableMap: a linked list of key/value entries kept in insertion order.
package androidx.arch.core.internal;

import java.util.Objects;

import unnamed.SafeIterableMapEntry;

public class SafeIterableMap {
    /** start (oldest entry). */
    public SafeIterableMapEntry b;
    /** end (newest entry). */
    public SafeIterableMapEntry c;
    /** size. */
    public int e;

    /** get: the entry under key, or null. */
    public SafeIterableMapEntry a(Object key) {
        SafeIterableMapEntry entry = b;
        while (entry != null && !Objects.equals(entry.key, key)) {
            entry = entry.next;
        }
        return entry;
    }

    /** remove: unlinks the entry under key and returns its value, or null when there is none. */
    public Object removeEntry(Object key) {
        SafeIterableMapEntry entry = a(key);
        if (entry == null) {
            return null;
        }
        e--;
        if (entry.previous != null) {
            entry.previous.next = entry.next;
        } else {
            b = entry.next;
        }
        if (entry.next != null) {
            entry.next.previous = entry.previous;
        } else {
            c = entry.previous;
        }
        entry.next = null;
        entry.previous = null;
        return entry.value;
    }
}
