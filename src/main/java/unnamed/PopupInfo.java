/*
 * Immutable pair tying one open list window to its menu, one pair per cascade level.
 */
package unnamed;

import android.widget.ListPopupWindow;

/**
 * One open list of a cascading popup and the menu it shows.
 */
public final class PopupInfo {
    public final ListPopupWindow window;
    public final ActionMenu menu;

    public PopupInfo(ListPopupWindow window, ActionMenu menu) {
        this.window = window;
        this.menu = menu;
    }
}
