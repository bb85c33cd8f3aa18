// Stand-in for androidx.fragment.app.FragmentStore: a manager's active fragments (by who) and its added ones (in order).
package androidx.fragment.app;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public final class FragmentStore {
    /**
     * Keeps insertion order, unlike the library's HashMap.
     */
    final LinkedHashMap<String, Fragment> active = new LinkedHashMap<>();
    final ArrayList<Fragment> added = new ArrayList<>();

    public List getActiveFragments() {
        return new ArrayList<>(active.values());
    }
}
