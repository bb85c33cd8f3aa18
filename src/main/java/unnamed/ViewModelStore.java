/*
 * A plain HashMap by key: put replaces any model already stored under that key, and get returns
 * null when none is stored.
 */
package unnamed;

import java.util.HashMap;

/** The view models of one owner, by key. */
public final class ViewModelStore {
    private final HashMap<String, ViewModelBase> models = new HashMap<>();

    public ViewModelBase get(String key) {
        return models.get(key);
    }

    public void put(String key, ViewModelBase model) {
        models.put(key, model);
    }
}
