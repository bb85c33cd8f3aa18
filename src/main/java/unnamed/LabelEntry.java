/*
 * Pairs a key with a label, with value-based equality and hashing, and a helper that turns an
 * array of pairs into an ordered lookup map.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

/**
 * A key and its display label. Equal keys and labels make equal entries, so an entry can key a map.
 */
public final class LabelEntry {
    public final Object key;
    public final Object label;

    public LabelEntry(Object key, Object label) {
        this.key = key;
        this.label = label;
    }

    /** A map of each entry's key to its label, in entry order; a repeated key keeps the last label. */
    public static Map toMap(LabelEntry[] entries) {
        // A LinkedHashMap keeps a key at its first position even when a later duplicate overwrites
        // its label, so (a,1),(b,2),(a,3) gives {a=3, b=2}.
        LinkedHashMap map = new LinkedHashMap<>();
        // An empty array gives an empty map.
        for (LabelEntry entry : entries) {
            map.put(entry.key, entry.label);
        }
        return map;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof LabelEntry)) return false;
        LabelEntry that = (LabelEntry) other;
        return Objects.equals(this.key, that.key) && Objects.equals(this.label, that.label);
    }

    @Override
    public final int hashCode() {
        // Null fields hash to 0; for example, a key hashing to 2 and a label hashing to 5 give
        // 31*2+5 = 67.
        return 31 * Objects.hashCode(this.key) + Objects.hashCode(this.label);
    }
}
