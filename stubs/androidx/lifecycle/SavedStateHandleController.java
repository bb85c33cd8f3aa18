// Stand-in for androidx.lifecycle.SavedStateHandleController: only its OnRecreation class, which a saved-state registry recreates by name.
package androidx.lifecycle;

public final class SavedStateHandleController {
    /**
     * Empty here; the library's restores saved handles.
     */
    public static final class OnRecreation {
        public OnRecreation() {
        }
    }
}
