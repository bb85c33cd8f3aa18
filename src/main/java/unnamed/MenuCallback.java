/*
 * Two-method callback interface. MenuPopup implements it, and presenters such as
 * ListMenuPresenter.close call it.
 */
package unnamed;

/**
 * Told by a menu presenter when a menu closes and when a submenu is about to open.
 */
public interface MenuCallback {
    void onMenuClosed(ActionMenu menu, boolean allMenusClosing);

    /**
     * Returns true when the callback opened the submenu itself.
     */
    boolean onOpenSubMenu(ActionMenu subMenu);
}
