/*
 * Keeps extension fields in an ordered entry list plus tree maps for overflow. Equality and
 * hashing take in only the list and overflowMap.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * A message's extension fields: the first entries in a sorted list, the rest in overflow maps.
 * makeImmutable on the owning message freezes it.
 */
public final class SortedFieldMap {
    public final List<Map.Entry> entries = new ArrayList<>();
    /**
     * Tree maps keep their entries sorted by key, so overflowEntrySet iterates in key order.
     */
    public Map overflowMap = new TreeMap();
    /**
     * Plays no part in equals or hashCode.
     */
    public Map descendingOverflowMap = new TreeMap();
    /**
     * Only a flag here; no method of this class reads it.
     */
    public boolean immutable;

    public static SortedFieldMap create() {
        return new SortedFieldMap();
    }

    public final Map.Entry entryAt(int index) {
        return entries.get(index);
    }

    public final Set overflowEntrySet() {
        return overflowMap.entrySet();
    }

    @Override
    public boolean equals(Object obj) {
        // The entries comparison depends on order, so the same fields held in a different list
        // order are unequal.
        return obj instanceof SortedFieldMap && entries.equals(((SortedFieldMap) obj).entries)
                && overflowMap.equals(((SortedFieldMap) obj).overflowMap);
    }

    @Override
    public int hashCode() {
        return entries.hashCode() * 31 + overflowMap.hashCode();
    }
}
