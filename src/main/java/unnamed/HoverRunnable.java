/*
 * Holds what a delayed hover action needs: the popup opened after the current menu, the hovered
 * item and that item's menu.
 */
package unnamed;

import android.view.MenuItem;

/**
 * Runs 200 ms after the pointer rests on an item of a cascading popup: closes the submenu opened
 * after this menu, then opens the item's submenu if it has one.
 */
public final class HoverRunnable implements Runnable {
    public final MessagingHelper listener;
    public final PopupInfo next;
    public final MenuItem item;
    public final ActionMenu menu;

    public HoverRunnable(MessagingHelper listener, PopupInfo next, MenuItem item, ActionMenu menu) {
        this.listener = listener;
        this.next = next;
        this.item = item;
        this.menu = menu;
    }

    @Override
    public void run() {
        // When no later popup is open, there is nothing to close.
        if (next != null) {
            next.menu.close(false);
        }
        // A disabled item, or one without a submenu, only closes the later popup.
        if (item.isEnabled() && item.hasSubMenu()) {
            // Flag 4: keep the menu open while the submenu shows.
            menu.performItemAction(item, null, 4);
        }
    }
}
