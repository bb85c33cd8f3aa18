package unnamed;

import java.util.HashMap;

import androidx.arch.core.internal.SafeIterableMap;

public final class KeyedCache extends SafeIterableMap {
    public HashMap<Object, SafeIterableMapEntry> map;

    @Override
    public final SafeIterableMapEntry get(Object obj) {
        return map.get(obj);
    }

    /**
     * Removes from the base cache first, then from map, keeping both in step. Returns the base
     * cache's result.
     */
    @Override
    public final Object removeEntry(Object obj) {
        Object remove = super.removeEntry(obj);
        map.remove(obj);
        return remove;
    }
}
