/*
 * Holds restart keys in one of two forms, chosen by the constructor. Kind 0 creates an empty
 * HashSet and links itself into the controller's registry under a fixed restarter key. Kind 1
 * stores a given ApiClient as restoredKeys. Because restoredKeys is typed Object, callers must
 * cast it, and a HashSet cast fits only kind 0.
 */
package unnamed;

import java.util.HashSet;

import androidx.annotation.NonNull;
import androidx.arch.core.internal.SafeIterableMap;
import androidx.annotation.Nullable;

public final class SavedStateRestarter {

    public final @NonNull Object restoredKeys;
    public final byte kind;

    public SavedStateRestarter(@NonNull SavedStateController savedStateController) {
        this.kind = 0;

        this.restoredKeys = new HashSet<>();
        // The registry is read from the controller before any change, so it must be non-null.
        @NonNull SafeIterableMap registry = savedStateController.registry;
        @NonNull String restarterKey = "androidx.savedstate.Restarter";

        // If an entry already exists under the key, the map is left unchanged and ThrowHelper is
        // called only when that entry's value is non-null. An existing entry with a null value
        // passes without error, and this restarter is then not added.
        @Nullable SafeIterableMapEntry current = registry.get(restarterKey);
        @Nullable Object previous;
        if (current != null) {
            previous = current.value;
        } else {
            // Appends the new entry after registry.mEnd, updates registry.mStart when the list was empty,
            // and increments registry.mSize.
            current = new SafeIterableMapEntry(restarterKey, this);
            registry.mSize++;
            @Nullable SafeIterableMapEntry tail = registry.mEnd;
            if (tail == null) {
                registry.mStart = current;
                registry.mEnd = current;
            } else {
                tail.next = current;
                current.previous = tail;
                registry.mEnd = current;
            }
            previous = null;
        }
        // an entry already existed under the restarter key
        if (previous != null) {
            ThrowHelper.throwIllegalState("SavedStateProvider with the given key is already registered");
            throw null;
        }
    }

    public SavedStateRestarter(@NonNull ApiClient storage) {
        this.kind = 1;
        this.restoredKeys = storage;
    }
}
