package unnamed;

import android.view.MenuItem;

/**
 * Receives selection events and item info changes from an ActionMenu.
 */
public interface MenuActionListener {
    void onItemInfoChanged(ActionMenu menu, MenuItem info);

    void onItemSelected(ActionMenu menu, MenuItem item);
}
