/*
 * Shows nested menus as a chain of ListPopupWindows. addMenu queues a menu until show() opens it,
 * or opens it at once when the chain is already showing, and each new list is placed beside the
 * last one. popups works as a stack: onMenuClosed pops from the top down to the closed menu, and
 * onOpenSubMenu pushes a submenu that is not open yet. Only the first list gets the dismiss
 * listener.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ListPopupWindow;

import java.util.ArrayList;

/**
 * The cascading popup used on large screens: each opened submenu gets its own list beside the
 * previous one. popups holds the open lists in order; handler delays submenus opened by hover
 * (MessagingHelper as MenuItemHoverListener). All items are listed, so overflowOnly changes nothing.
 */
public final class CascadingPopup extends MenuPopup {
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final ArrayList<PopupInfo> popups = new ArrayList<>();
    /**
     * Menus added before show(); emptied once show() has opened them.
     */
    public final ArrayList<ActionMenu> pending = new ArrayList<>();

    public CascadingPopup(Context context, View anchor, int styleAttr, boolean overflowOnly) {
        super(context, anchor, styleAttr);
    }

    /**
     * While showing, the menu opens at once beside the last list; otherwise it waits for show().
     */
    @Override
    public void addMenu(ActionMenu menu) {
        if (isShowing()) {
            show(menu);
        } else {
            pending.add(menu);
        }
    }

    @Override
    public boolean isShowing() {
        // Whether the chain is showing depends only on the first list, the one attached to the
        // anchor.
        return !popups.isEmpty() && popups.get(0).window.isShowing();
    }

    @Override
    public void show() {
        if (isShowing()) {
            return;
        }
        // Drops entries left from a chain that was dismissed, so the first new list is placed at
        // the anchor.
        popups.clear();
        for (ActionMenu menu : pending) {
            show(menu);
        }
        pending.clear();
    }

    private void show(ActionMenu menu) {
        ListPopupWindow window;
        if (popups.isEmpty()) {
            // With overlapAnchor the vertical offset is reduced by the anchor height, so the list
            // covers the anchor instead of dropping below it; offset 0 and height 48 give -48.
            window = open(menu, anchor, horizontalOffset, overlapAnchor ? verticalOffset - anchor.getHeight() : verticalOffset);
            window.setOnDismissListener(dismissListener);
        } else {
            // Beside the last list, top edges aligned.
            View list = popups.get(popups.size() - 1).window.getListView();
            // An x offset of the list's width puts the new list to the right of the previous one;
            // a y offset of minus its height lifts it from the list's bottom edge to its top.
            window = open(menu, list, list.getWidth(), -list.getHeight());
        }
        popups.add(new PopupInfo(window, menu));
    }

    /**
     * Closes the menu's list and every list opened after it; when all menus close, the first menu
     * closes too.
     */
    @Override
    public void onMenuClosed(ActionMenu menu, boolean allMenusClosing) {
        int index = -1;
        for (int i = 0; i < popups.size(); i++) {
            if (popups.get(i).menu == menu) {
                index = i;
                break;
            }
        }
        if (index < 0) {
            return;
        }
        // Removes entries from the end down to and including index; with three lists and index 1,
        // lists 2 and 1 are dismissed and only the first remains.
        while (popups.size() > index) {
            PopupInfo info = popups.remove(popups.size() - 1);
            // The closed menu stops listing this popup as a presenter.
            info.menu.presenters.remove(this);
            info.window.dismiss();
        }
        // When a submenu closes because everything is closing, the root menu is closed too; a
        // close at index 0 has already removed the root list.
        if (allMenusClosing && index > 0) {
            popups.get(0).menu.close(true);
        }
        if (callback != null) {
            callback.onMenuClosed(menu, allMenusClosing);
        }
    }

    @Override
    public boolean onOpenSubMenu(ActionMenu subMenu) {
        // A submenu that is already open is reported as handled without opening a second list.
        for (PopupInfo info : popups) {
            if (info.menu == subMenu) {
                return true;
            }
        }
        addMenu(subMenu);
        if (callback != null) {
            callback.onOpenSubMenu(subMenu);
        }
        // Always true, so every submenu counts as handled here.
        return true;
    }
}
