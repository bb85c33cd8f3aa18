/*
 * Two-method listener interface; each call receives both the owning menu and the hovered item.
 */
package unnamed;

import android.view.MenuItem;

/**
 * Told when the pointer enters or leaves an item of an ActionMenu.
 */
public interface MenuItemHoverListener {
    void onItemHoverEnter(ActionMenu menu, MenuItem item);

    void onItemHoverExit(ActionMenu menu, MenuItem item);
}
