/*
 * Holds the presented menu plus an adapter and a callback that are set from outside. close only
 * forwards to the callback and does nothing while none is set.
 */
package unnamed;

/**
 * Presents a menu as a list (menu dialog or popup): keeps the list adapter over the menu's items
 * and tells its callback when the menu closes.
 */
public final class ListMenuPresenter {
    public final ActionMenu menu;
    public MenuCallback callback;
    public MenuAdapter adapter;

    public ListMenuPresenter(ActionMenu menu) {
        this.menu = menu;
    }

    public void close(ActionMenu menu, boolean allMenusClosing) {
        if (callback != null) {
            callback.onMenuClosed(menu, allMenusClosing);
        }
    }
}
