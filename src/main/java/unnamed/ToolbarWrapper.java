/*
 * Immutable holder for the toolbar's view group, passed on in place of the bare view.
 */
package unnamed;

import android.view.ViewGroup;

/**
 * The toolbar an action mode replaces; view is the toolbar itself.
 */
public final class ToolbarWrapper {
    public final ViewGroup view;

    public ToolbarWrapper(ViewGroup view) {
        this.view = view;
    }
}
