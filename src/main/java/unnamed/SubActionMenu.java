/*
 * A menu that belongs to an item of another menu and reports that menu's root as its own.
 */
package unnamed;

import android.content.Context;
import android.view.MenuItem;

/** A submenu: opened from an item of its parent menu, whose root it shares. */
public final class SubActionMenu extends ActionMenu {
    public final ActionMenu parentMenu;
    public final MenuItem item;

    public SubActionMenu(Context context, ActionMenu parentMenu, MenuItem item) {
        super(context);
        this.parentMenu = parentMenu;
        this.item = item;
    }

    @Override
    public ActionMenu getRootMenu() {
        // Follows the parent chain up to the topmost menu; for example, a sub-submenu returns the
        // same root as its parent.
        return parentMenu.getRootMenu();
    }
}
