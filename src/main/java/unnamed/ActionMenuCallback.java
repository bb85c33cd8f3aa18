package unnamed;

import android.view.MenuItem;

/**
 * Receives item selection and close events for a MenuModel.
 */
public interface ActionMenuCallback {
   boolean onMenuItemSelected(MenuModel menu, MenuItem item);

   void onMenuClosed(MenuModel menu);
}
