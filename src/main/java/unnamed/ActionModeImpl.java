/*
 * Implements an action mode whose title, subtitle, custom view and title-optional flag are shown
 * by the presenter's context view. Its own menu reports item selections and menu close back to
 * this object, which passes them to the callback. invalidate and dismiss act only while the
 * presenter's activeMode is this object. dismiss clears the callback and then the presenter's
 * activeMode, so after dismissal every other method that depends on either does nothing.
 */
package unnamed;

import android.content.Context;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import androidx.appcompat.widget.ActionBarContextView;

import java.lang.ref.WeakReference;

public final class ActionModeImpl extends ActionModeBase implements ActionMenuCallback {
    public final Context context;
    public final ActionMenu menu;
    /**
     * Held weakly so this mode does not keep the custom view alive; getView returns null before
     * setCustomView is called or after the view is collected.
     */
    public WeakReference customViewRef;
    /**
     * Set to null by dismiss, which makes onMenuItemSelected return false and onMenuClosed do
     * nothing.
     */
    public ActionModeCallback callback;
    public final ActionModePresenter presenter;

    public ActionModeImpl(ActionModePresenter presenter, Context context, ActionModeCallback callback) {
        super();
        this.presenter = presenter;
        this.context = context;
        this.callback = callback;
        final ActionMenu actionMenu = new ActionMenu(context);
        actionMenu.showActionsIfRoom = true;
        menu = actionMenu;
        // Registers this mode with the menu, so selections reach onMenuItemSelected and closing
        // reaches onMenuClosed.
        menu.callback = this;
    }

    @Override
    public final ActionMenu getMenu() {
        return menu;
    }

    @Override
    public final void setTitle(CharSequence title) {
        // Title and subtitle live only in the presenter's context view; this object keeps no copy,
        // so the getters read them back from there.
        presenter.contextView.setTitle(title);
    }

    @Override
    public final CharSequence getTitle() {
        return presenter.contextView.getTitle();
    }

    @Override
    public final void setSubtitle(CharSequence subtitle) {
        presenter.contextView.setSubtitle(subtitle);
    }

    @Override
    public final CharSequence getSubtitle() {
        return presenter.contextView.getSubtitle();
    }

    @Override
    public final View getView() {
        final WeakReference viewRef = customViewRef;
        if (viewRef != null)
            return (View) viewRef.get();
        return null;
    }

    @Override
    public final void setCustomView(final View view) {
        presenter.contextView.setCustomView(view);
        // The view is handed to the context view first, and only then recorded weakly for getView.
        customViewRef = new WeakReference<>(view);
    }

    @Override
    public final void invalidate() {
        // A mode that is not, or is no longer, the presenter's active mode does not re-prepare its
        // menu.
        if (presenter.activeMode != this)
            return;
        final ActionMenu menu = this.menu;
        menu.stopDispatchingItemsChanged();
        // The finally block pairs startDispatchingItemsChanged with stopDispatchingItemsChanged
        // even when the callback throws.
        try {
            callback.onPrepareActionMode(this, menu);
        } finally {
            menu.startDispatchingItemsChanged();
        }
    }

    @Override
    public final void setTitleRes(int resId) {
        // Resolves the string through the presenter's context, not the context given to the
        // constructor.
        setTitle(presenter.context.getResources().getString(resId));
    }

    @Override
    public final void setSubtitleRes(int resId) {
        setSubtitle(presenter.context.getResources().getString(resId));
    }

    @Override
    public final void setTitleOptional(boolean titleOptional) {
        selected = titleOptional;
        presenter.contextView.setTitleOptional(titleOptional);
    }

    @Override
    public final boolean isTitleOptional() {
        // Reads the context view's flag, not the field assigned in setTitleOptional.
        return presenter.contextView.mTitleOptional;
    }

    @Override
    public final void dismiss() {
        final ActionModePresenter presenter = this.presenter;
        // Returns at once if this mode is not active, so a second dismiss has no effect.
        if (presenter.activeMode != this) {
            return;
        }
        // While the presenter is deferred, it takes over this mode and its callback to finish later.
        if (presenter.isDeferred) {
            presenter.deferredMode = this;
            presenter.deferredCallback = callback;
        } else {
            // Without deferral, the callback is told right away that the mode is destroyed.
            callback.onDestroyActionMode(this);
        }
        // From here on, the menu callbacks see a null callback.
        callback = null;
        presenter.endModeInternal(false);

        final ActionBarContextView contextView = presenter.contextView;
        // When the context view has no close view, its children are removed and its custom-view
        // and menu-view references dropped.
        if (contextView.mClose == null) {
            contextView.removeAllViews();
            contextView.mCustomView = null;
            contextView.mMenuView = null;
        }
        presenter.hostView.view.sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);

        // Restores the overlay's hide-on-scroll setting from the presenter's saved hideOnScroll
        // value.
        presenter.overlay.setHideOnContentScrollEnabled(presenter.hideOnScroll);
        // Cleared last; after this, invalidate and dismiss on this mode return immediately.
        presenter.activeMode = null;
    }

    @Override // unnamed.ActionMenuCallback
    public final boolean onMenuItemSelected(final ActionMenu actionMenu, final MenuItem item) {
        // Read into a local once; a null callback yields false, and a handler that is not an
        // EnrollmentHandler fails the cast with ClassCastException.
        final ActionModeCallback callback = this.callback;
        return callback != null
            && ((EnrollmentHandler) callback.handler)
            .onActionItemClicked(this, item);
    }

    @Override // unnamed.ActionMenuCallback
    public final void onMenuClosed(final ActionMenu menu) {
        if (callback != null) {
            // Re-runs onPrepareActionMode through invalidate, then notifies the context view's
            // menu presenter if one is set.
            invalidate();
            final ActionViewCallback actionViewCallback = presenter.contextView.mActionMenuPresenter;
            if (actionViewCallback != null) {
                actionViewCallback.onDismissed();
            }
        }
    }

    @Override
    public final MenuInflater getMenuInflater() {
        // Builds a new inflater on every call, bound to the constructor's context.
        return new MenuInflater(context);
    }
}
