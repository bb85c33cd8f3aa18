// Stand-in for androidx.lifecycle.ViewModelProvider: keeps one model per class in the owner's ViewModelStore.
package androidx.lifecycle;

import androidx.activity.ComponentActivity;

import unnamed.ProviderHolder;
import unnamed.ViewModelBase;
import unnamed.ViewModelFactory;
import unnamed.ViewModelStore;

public class ViewModelProvider {
    private final ViewModelStore store;
    private final ViewModelFactory factory;

    public ViewModelProvider(ViewModelStore store, ViewModelFactory factory) {
        this.store = store;
        this.factory = factory;
    }

    /** The activity's store with the default factory (ProviderHolder kind 7 around the Application). */
    public ViewModelProvider(ComponentActivity owner) {
        this(owner.getViewModelStore(), new ProviderHolder(owner.getApplication(), (byte) 7));
    }

    public ViewModelBase get(Class modelClass) {
        // A class with no canonical name gets a key ending in null; the library throws
        // IllegalArgumentException instead.
        String key = "androidx.lifecycle.ViewModelProvider.DefaultKey:" + modelClass.getCanonicalName();
        ViewModelBase model = store.get(key);
        if (modelClass.isInstance(model)) {
            return model;
        }
        model = factory.create(modelClass);
        store.put(key, model);
        return model;
    }
}
