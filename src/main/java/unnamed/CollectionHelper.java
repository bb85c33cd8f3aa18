/*
 * Puts an ArrayMap or an ArraySet behind one index-based API, switching on kind in every method,
 * so views and ColumnIterator need not know which one they hold. Indexes run from 0 to size minus
 * one. A set answers every column with its element. Map-only operations throw
 * UnsupportedOperationException for a set.
 */
package unnamed;

import android.util.ArrayMap;
import android.util.ArraySet;

import java.lang.reflect.Array;
import java.util.Map;
import java.util.Set;

/**
 * Index access to the store behind MapCollectionView: an ArrayMap for kind 0, an ArraySet for any
 * other kind. Column 0 is the key (the element of a set), column 1 the value.
 */
public final class CollectionHelper {
    public final byte kind;
    public final Object backing;

    public CollectionHelper(Object backing, byte kind) {
        this.kind = kind;
        this.backing = backing;
    }

    public int size() {
        return kind == 0 ? ((ArrayMap) backing).size() : ((ArraySet) backing).size();
    }

    public int indexOfKey(Object key) {
        // Both calls return a negative index when the key is absent.
        return kind == 0 ? ((ArrayMap) backing).indexOfKey(key) : ((ArraySet) backing).indexOf(key);
    }

    public Object valueAt(int index, int column) {
        if (kind == 0) {
            ArrayMap map = (ArrayMap) backing;
            return column == 0 ? map.keyAt(index) : map.valueAt(index);
        }
        // A set ignores column, so a set's key view and value view show the same elements.
        return ((ArraySet) backing).valueAt(index);
    }

    public Object setValueAt(int index, Object value) {
        if (kind == 0) {
            return ((ArrayMap) backing).setValueAt(index, value);
        }
        throw new UnsupportedOperationException("not a map");
    }

    public void removeAt(int index) {
        if (kind == 0) {
            ((ArrayMap) backing).removeAt(index);
        } else {
            ((ArraySet) backing).removeAt(index);
        }
    }

    public void clear() {
        if (kind == 0) {
            ((ArrayMap) backing).clear();
        } else {
            ((ArraySet) backing).clear();
        }
    }

    /**
     * Only the map kind has a map; a set-backed helper throws.
     */
    public Map asMap() {
        if (kind == 0) {
            return (ArrayMap) backing;
        }
        throw new UnsupportedOperationException("not a map");
    }

    /**
     * Copies one column into array, or into a new array of its type when it is too short.
     */
    public Object[] toArray(Object[] array, int column) {
        int count = size();
        // This follows Collection.toArray: with 3 entries and an array of length 2, a new length-3
        // array of the same component type is made.
        if (array.length < count) {
            array = (Object[]) Array.newInstance(array.getClass().getComponentType(), count);
        }
        for (int i = 0; i < count; i++) {
            array[i] = valueAt(i, column);
        }
        // A longer array gets null just after the last copied element to mark the end; slots
        // beyond that are left untouched.
        if (array.length > count) {
            array[count] = null;
        }
        return array;
    }

    /**
     * Set equality: same size and every element of other contained in set.
     */
    public static boolean setEquals(Set set, Object other) {
        if (set == other) {
            return true;
        }
        if (!(other instanceof Set)) {
            return false;
        }
        Set that = (Set) other;
        // containsAll may throw for null or wrongly typed elements; such a set is treated as
        // unequal rather than letting the exception through.
        try {
            return set.size() == that.size() && set.containsAll(that);
        } catch (NullPointerException | ClassCastException e) {
            return false;
        }
    }
}
