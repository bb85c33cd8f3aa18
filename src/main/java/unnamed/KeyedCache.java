package unnamed;

import java.util.HashMap;

public final class KeyedCache extends AbstractCache {
    public HashMap<Object, CacheEntry> map;

    @Override
    public final CacheEntry findEntry(Object obj) {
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
