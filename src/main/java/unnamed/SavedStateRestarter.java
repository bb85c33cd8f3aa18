package unnamed;

import java.util.HashSet;

import androidx.annotation.NonNull;
import androidx.arch.core.internal.SafeIterableMap;
import androidx.annotation.Nullable;

/**
 * kind 0 registers itself under the restarter key and collects class names in a HashSet. kind 1
 * wraps an ApiClient, so restoredKeys is then not a HashSet.
 */
public final class SavedStateRestarter {

    public final @NonNull Object restoredKeys;
    public final byte kind;

    public SavedStateRestarter(@NonNull SavedStateController savedStateController) {
        this.kind = 0;

        this.restoredKeys = new HashSet<>();
        @NonNull SafeIterableMap registry = savedStateController.registry;
        @NonNull String restarterKey = "androidx.savedstate.Restarter";

        @Nullable SafeIterableMapEntry current = registry.a(restarterKey);
        @Nullable Object previous;
        // If an entry already exists, its value is taken and nothing is added.
        if (current != null) {
            previous = current.value;
        } else {
            // Appends the new entry after registry.c, updates registry.b when the list was empty,
            // and increments registry.e.
            current = new SafeIterableMapEntry(restarterKey, this);
            registry.e++;
            @Nullable SafeIterableMapEntry tail = registry.c;
            if (tail == null) {
                registry.b = current;
                registry.c = current;
            } else {
                tail.next = current;
                current.previous = tail;
                registry.c = current;
            }
            previous = null;
        }
        // an entry already existed under the restarter key
        if (previous != null) {
            Logger.warn("SavedStateProvider with the given key is already registered");
            throw null;
        }
    }

    public SavedStateRestarter(@NonNull ApiClient storage) {
        this.kind = 1;
        this.restoredKeys = storage;
    }
}
