/*
 * Maps int keys to objects through binary search over the first count slots of two parallel arrays
 * kept sorted by key. Deleting only marks a slot, and put can reuse that slot. The garbage flag
 * makes size and valueAt compact the arrays before they read by position.
 */
package unnamed;

import java.util.Arrays;

/**
 * An int-keyed map kept as two parallel sorted arrays. Removed entries are marked DELETED and
 * squeezed out by gc() before anything reads by position.
 */
public final class SparseArrayCompat {
    /**
     * A sentinel matched by identity; a slot holding it reads as absent.
     */
    public static final Object DELETED = new Object();
    /**
     * When true, some of the first count slots may hold DELETED, and gc must run before any
     * positional read.
     */
    public boolean garbage;
    public int[] keys;
    public Object[] values;
    /**
     * Only slots below count matter; in that range keys ascend strictly and values[i] belongs to
     * keys[i].
     */
    public int count;

    public SparseArrayCompat() {
        this(10);
    }

    public SparseArrayCompat(int capacity) {
        // A negative capacity becomes 0; the first put then grows both arrays to 4.
        keys = new int[Math.max(capacity, 0)];
        values = new Object[keys.length];
    }

    public Object get(int key) {
        // The search returns the found index, or the bitwise complement of the insertion point
        // when the key is absent.
        int index = BinarySearch.search(count, key, keys);
        if (index < 0 || values[index] == DELETED) {
            return null;
        }
        return values[index];
    }

    public void put(int key, Object value) {
        int index = BinarySearch.search(count, key, keys);
        // An existing key, even one whose slot holds DELETED, just has its value replaced.
        if (index >= 0) {
            values[index] = value;
            return;
        }
        index = ~index;
        // A DELETED slot at the insertion point is reused without shifting. For example, with keys
        // [1,3,5] and 3 deleted, put(2) lands at index 1, and the keys stay sorted.
        if (index < count && values[index] == DELETED) {
            keys[index] = key;
            values[index] = value;
            return;
        }
        // Compacting first can free room and avoid growing the arrays.
        if (garbage && count >= keys.length) {
            gc();
            // gc moves entries, so the insertion point is searched again.
            index = ~BinarySearch.search(count, key, keys);
        }
        if (count >= keys.length) {
            // Doubles the capacity, with at least 4; for example, a full array of 10 grows to 20.
            int capacity = Math.max(count * 2, 4);
            keys = Arrays.copyOf(keys, capacity);
            values = Arrays.copyOf(values, capacity);
        }
        // Shifts the tail one place right to open slot index; count - index is zero when the key
        // is appended.
        System.arraycopy(keys, index, keys, index + 1, count - index);
        System.arraycopy(values, index, values, index + 1, count - index);
        keys[index] = key;
        values[index] = value;
        count++;
    }

    public int size() {
        if (garbage) {
            gc();
        }
        return count;
    }

    public Object valueAt(int index) {
        if (garbage) {
            gc();
        }
        return values[index];
    }

    /**
     * Moves the live entries down over the deleted ones, keeping their order.
     */
    public void gc() {
        int live = 0;
        for (int i = 0; i < count; i++) {
            Object value = values[i];
            if (value != DELETED) {
                keys[live] = keys[i];
                values[live] = value;
                live++;
            }
        }
        // Clears the vacated tail so the removed values are no longer referenced.
        Arrays.fill(values, live, count, null);
        garbage = false;
        count = live;
    }
}
