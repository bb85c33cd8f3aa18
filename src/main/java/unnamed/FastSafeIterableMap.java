/*
 * Adds a hash index over the base SafeIterableMap, so lookups by key skip walking the entries; map
 * must always hold the same keys as the base map.
 */
package unnamed;

import java.util.HashMap;

import androidx.arch.core.internal.SafeIterableMap;

public final class FastSafeIterableMap extends SafeIterableMap {
    public HashMap<Object, SafeIterableMapEntry> map;

    @Override
    public final SafeIterableMapEntry get(Object obj) {
        // Returns null when the key is absent.
        return map.get(obj);
    }

    /**
     * Removes from the base map first, then from map, keeping both in step. Returns the base
     * map's result.
     */
    @Override
    public final Object removeEntry(Object obj) {
        Object remove = super.removeEntry(obj);
        map.remove(obj);
        return remove;
    }
}
