package unnamed;

import android.view.MenuItem;

/**
 * Receives item selection and close events for an ActionMenu.
 */
public interface ActionMenuCallback {
   boolean onMenuItemSelected(ActionMenu menu, MenuItem item);

   void onMenuClosed(ActionMenu menu);
}
