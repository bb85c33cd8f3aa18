/*
 * Hands out saved Bundles one key at a time and registers a recreation hook through a lazily
 * created SavedStateRestarter. restored must be true before consumeRestoredStateForKey, and
 * allowingSavingState must be true before runOnNextRecreation. Otherwise each method calls
 * ThrowHelper instead of doing its work. registry must be set before the first
 * runOnNextRecreation, because the restarter's constructor adds itself to it.
 */
package unnamed;

import android.os.Bundle;

import androidx.arch.core.internal.SafeIterableMap;
import androidx.lifecycle.SavedStateHandleController;

import java.util.HashSet;

public final class SavedStateController {

    public boolean restored;
    public Bundle restoredState;
    public boolean allowingSavingState;
    public SavedStateRestarter registrar;
    public SafeIterableMap registry;

    /**
     * Each key's bundle can be taken only once. With keys a and b: taking a returns its bundle,
     * taking a again returns null, and taking b leaves restoredState null.
     */
    public final Bundle consumeRestoredStateForKey(String parent) {
        if (restored) {
            Bundle res = this.restoredState;
            if (res != null) {
                res = res.getBundle(parent);
                this.restoredState.remove(parent);
                if (this.restoredState.isEmpty()) {
                    this.restoredState = null;
                }
                return res;
            }
            return null;
        }
        ThrowHelper.throwIllegalArgument("You can consumeRestoredStateForKey only after super.onCreate of corresponding component");
        return null;
    }

    public final void runOnNextRecreation() {
        // Continues only when allowingSavingState is true. Otherwise it throws without
        // registering.
        if (!this.allowingSavingState) {
            ThrowHelper.throwIllegalArgument("Can not perform this action after onSaveInstanceState");
            return;
        }
        // The restarter is created once and then reused. Its constructor registers it under a
        // fixed key, so creating a second one would hit that key's duplicate check.
        SavedStateRestarter savedStateRestarter = this.registrar;
        if (savedStateRestarter == null) {
            savedStateRestarter = new SavedStateRestarter(this);
            this.registrar = savedStateRestarter;
        }

        // Reflection checks for a no-argument constructor, and a missing one becomes an
        // IllegalArgumentException with the cause attached. The HashSet cast holds for a restarter
        // built here, and repeated calls store the class name only once.
        try {
            SavedStateHandleController.OnRecreation.class.getDeclaredConstructor();
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException("Class" + SavedStateHandleController.OnRecreation.class.getSimpleName() + " must have default constructor in order to be automatically recreated", e);
        }

        ((HashSet) savedStateRestarter.restoredKeys).add(SavedStateHandleController.OnRecreation.class.getName());
    }
}
