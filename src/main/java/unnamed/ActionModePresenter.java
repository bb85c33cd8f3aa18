/*
 * Holds the views and state used to show an action mode over a toolbar; endModeInternal switches
 * which of the two is visible.
 */
package unnamed;

import android.app.ActionBar;
import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.ActionBarContextView;

/**
 * Shows an action mode in place of the toolbar. activeMode is the mode on screen; while isDeferred
 * is set a dismissed mode and its callback wait in deferredMode/deferredCallback. overlay is the
 * window's action bar, whose hide-on-scroll setting (hideOnScroll) returns when a mode ends.
 */
public final class ActionModePresenter {
    public final Context context;
    public final ActionBarContextView contextView;
    public final ToolbarWrapper hostView;
    public final ActionBar overlay;
    public ActionModeImpl activeMode;
    public ActionModeImpl deferredMode;
    public ActionModeCallback deferredCallback;
    public boolean isDeferred;
    public boolean hideOnScroll;

    public ActionModePresenter(Context context, ActionBarContextView contextView, ToolbarWrapper hostView, ActionBar overlay) {
        this.context = context;
        this.contextView = contextView;
        this.hostView = hostView;
        this.overlay = overlay;
    }

    /**
     * true shows the context view over a hidden toolbar; false brings the toolbar back.
     */
    public void endModeInternal(boolean toActionMode) {
        // INVISIBLE keeps the toolbar's layout space while the context view shows. When the mode
        // ends, the context view goes GONE and takes no space.
        hostView.view.setVisibility(toActionMode ? View.INVISIBLE : View.VISIBLE);
        contextView.setVisibility(toActionMode ? View.VISIBLE : View.GONE);
    }
}
