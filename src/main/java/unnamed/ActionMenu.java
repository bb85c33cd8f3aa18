/*
 * Holds a menu's items and routes selections. performItemAction tries the callback, then the
 * item's intent, then either opens a submenu through the presenters or closes the menu.
 * performShortcut finds the item whose shortcut matches a key and sends it down the same path.
 * Item-change notices can be held between stopDispatchingItemsChanged and
 * startDispatchingItemsChanged.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * The menu model of an action mode, popup or menu dialog: its items, the callback told of
 * selections, the presenters told when it closes and the adapters that list it.
 */
public class ActionMenu {
    public final Context context;
    public final ArrayList<MenuItem> items = new ArrayList<>();
    public final ArrayList<MenuCallback> presenters = new ArrayList<>();
    public final ArrayList<BaseAdapter> adapters = new ArrayList<>();
    public ActionMenuCallback callback;
    public boolean showActionsIfRoom;
    /**
     * Snapshot of items taken when dispatching was stopped; non-null means notices are being held.
     */
    private ArrayList<MenuItem> heldItems;
    /**
     * Guards close against re-entry from a presenter's onMenuClosed.
     */
    private boolean closing;

    public ActionMenu(Context context) {
        this.context = context;
    }

    /**
     * A submenu answers its parent's root; a plain menu is its own root.
     */
    public ActionMenu getRootMenu() {
        return this;
    }

    /**
     * Holds back item-change notices, e.g. while the action-mode callback prepares the menu.
     */
    public void stopDispatchingItemsChanged() {
        // A second stop keeps the first snapshot, and a single start ends the hold.
        if (heldItems == null) {
            heldItems = new ArrayList<>(items);
        }
    }

    /**
     * Ends the hold; the adapters refresh once if the items changed meanwhile.
     */
    public void startDispatchingItemsChanged() {
        ArrayList<MenuItem> before = heldItems;
        heldItems = null;
        // Compared with ArrayList.equals, element by element and in order, so adding, removing or
        // reordering items triggers exactly one refresh.
        if (before != null && !before.equals(items)) {
            for (BaseAdapter adapter : adapters) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Tells every presenter the menu closed; a presenter that closes it again meanwhile is ignored.
     */
    public void close(boolean allMenusClosing) {
        if (closing) {
            return;
        }
        closing = true;
        // Iterates over a copy, so a presenter may remove itself from presenters during its
        // callback.
        for (MenuCallback presenter : new ArrayList<>(presenters)) {
            presenter.onMenuClosed(this, allMenusClosing);
        }
        closing = false;
    }

    /**
     * Flags: 1 keeps the menu open, 4 keeps it open while a submenu opens. A submenu is offered to
     * the given presenter first, then to the others; the menu closes if none opens it.
     */
    public boolean performItemAction(MenuItem item, MenuCallback presenter, int flags) {
        if (item == null || !item.isEnabled()) {
            return false;
        }
        // The callback is asked first; the item's intent starts only when the callback did not
        // handle the selection.
        boolean invoked = callback != null && callback.onMenuItemSelected(this, item);
        if (!invoked && item.getIntent() != null) {
            context.startActivity(item.getIntent());
            invoked = true;
        }
        if (item.hasSubMenu() && item.getSubMenu() instanceof ActionMenu) {
            if ((flags & 4) == 0) {
                close(false);
            }
            ActionMenu subMenu = (ActionMenu) item.getSubMenu();
            boolean opened = presenter != null && presenter.onOpenSubMenu(subMenu);
            // Once one presenter opens the submenu, the || skips all the rest.
            for (MenuCallback other : new ArrayList<>(presenters)) {
                opened = opened || other.onOpenSubMenu(subMenu);
            }
            invoked |= opened;
            if (!opened) {
                close(true);
            }
        } else if ((flags & Menu.FLAG_PERFORM_NO_CLOSE) == 0) {
            close(true);
        }
        return invoked;
    }

    /**
     * Runs the enabled item whose shortcut matches the key (letters on a full keyboard, digits on
     * a 12-key pad). Flag 2 closes the menu afterwards even when nothing matched.
     */
    public boolean performShortcut(int keyCode, KeyEvent event, int flags) {
        boolean qwerty = context.getResources().getConfiguration().keyboard != Configuration.KEYBOARD_12KEY;
        // getUnicodeChar returns 0 for keys with no character. The shortcut != 0 check keeps items
        // without a shortcut from matching such keys.
        char key = Character.toLowerCase((char) event.getUnicodeChar());
        MenuItem found = null;
        for (MenuItem item : items) {
            char shortcut = Character.toLowerCase(qwerty ? item.getAlphabeticShortcut() : item.getNumericShortcut());
            if (item.isEnabled() && shortcut != 0
                    && (shortcut == key || (shortcut == '\b' && keyCode == KeyEvent.KEYCODE_DEL))) {
                found = item;
                break;
            }
        }
        // Only the first matching item in list order runs.
        boolean handled = found != null && performItemAction(found, null, flags);
        if ((flags & Menu.FLAG_ALWAYS_PERFORM_CLOSE) != 0) {
            close(true);
        }
        return handled;
    }
}
