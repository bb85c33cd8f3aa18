/*
 * A menu popup that shows one ActionMenu in a ListPopupWindow from the MenuPopup base. show opens
 * the window once. onMenuClosed dismisses the window only for its own menu. A submenu opens a
 * second popup with the same settings.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.ListPopupWindow;

/**
 * The single-list popup used on small screens. A submenu opens as another StandardPopup at the
 * same anchor. All items of the menu are listed, so overflowOnly changes nothing here.
 */
public final class StandardPopup extends MenuPopup {
    public final ActionMenu menu;
    /**
     * Null until the first show; isShowing reads it as not showing.
     */
    public ListPopupWindow window;

    /**
     * overflowOnly is accepted but not stored.
     */
    public StandardPopup(Context context, ActionMenu menu, View anchor, int styleAttr, boolean overflowOnly) {
        super(context, anchor, styleAttr);
        this.menu = menu;
    }

    /**
     * Nothing to add: the one menu was given to the constructor.
     */
    @Override
    public void addMenu(ActionMenu menu) {
    }

    @Override
    public boolean isShowing() {
        return window != null && window.isShowing();
    }

    @Override
    public void show() {
        // Guards against opening a second window for the same menu.
        if (isShowing()) {
            return;
        }
        // With overlapAnchor set, the anchor's height is subtracted. For example, an offset of 0
        // with a 48 px anchor gives -48, so the list covers the anchor.
        window = open(menu, anchor, horizontalOffset, overlapAnchor ? verticalOffset - anchor.getHeight() : verticalOffset);
        window.setOnDismissListener(dismissListener);
    }

    @Override
    public void onMenuClosed(ActionMenu closed, boolean allMenusClosing) {
        // Close events for other menus, such as a submenu, are ignored here.
        if (closed != menu) {
            return;
        }
        // Unregisters this popup from the menu before dismissing it, so the menu stops reporting
        // to it.
        menu.presenters.remove(this);
        if (window != null) {
            window.dismiss();
        }
        if (callback != null) {
            callback.onMenuClosed(closed, allMenusClosing);
        }
    }

    @Override
    public boolean onOpenSubMenu(ActionMenu subMenu) {
        // The submenu popup copies the callback, the icons and the gravity. This popup stays open,
        // since nothing here dismisses it.
        StandardPopup popup = new StandardPopup(context, subMenu, anchor, styleAttr, false);
        popup.setCallback(callback);
        popup.setShowIcons(showIcons);
        popup.setGravity(gravity);
        popup.show();
        if (callback != null) {
            callback.onOpenSubMenu(subMenu);
        }
        return true;
    }
}
