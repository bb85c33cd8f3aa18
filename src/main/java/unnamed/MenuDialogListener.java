package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

/**
 * Routes clicks, key presses and dismissal of a menu dialog to the menu and its presenter.
 */
public final class MenuDialogListener
implements DialogInterface.OnKeyListener,
DialogInterface.OnClickListener,
DialogInterface.OnDismissListener,
MenuCallback {
    public ActionMenu menu;
    public Dialog dialog;
    public ListMenuPresenter presenter;
    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        // Closing through the presenter with true closes every open menu, not just this one.
        this.presenter.close(this.menu, true);
    }
    @Override
    public final void onMenuClosed(ActionMenu actionMenu, boolean allMenusAreClosing) {
        // Ignores close events for other menus unless all are closing.
        if (!allMenusAreClosing && actionMenu != this.menu) {
            return;
        }
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
    }
    @Override
    public final void onClick(DialogInterface dialogInterface, int position) {
        ActionMenu actionMenu = this.menu;
        ListMenuPresenter presenter = this.presenter;
        MenuAdapter menuAdapter = presenter.adapter;
        if (menuAdapter == null) {
            // The adapter is made on first click and kept on the presenter so positions map to the
            // same items later.
            presenter.adapter = menuAdapter = new MenuAdapter(presenter);
        }
        actionMenu.performItemAction(menuAdapter.getItem(position), null, 0);
    }
    @Override
    public final boolean onOpenSubMenu(ActionMenu actionMenu) {
        return false;
    }
    @Override
    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        // Menu and back keys close the menu on release when their press was tracked.
        if (keyCode != KeyEvent.KEYCODE_MENU && keyCode != KeyEvent.KEYCODE_BACK) {
            return this.menu.performShortcut(keyCode, event, 0);
        }
        // Only the first down event starts tracking, so repeats cannot close the menu.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
            Window window = this.dialog.getWindow();
            if (window != null) {
                View decorView = window.getDecorView();
                if (decorView != null) {
                    KeyEvent.DispatcherState dispatcherState = decorView.getKeyDispatcherState();
                    if (dispatcherState != null) {
                        dispatcherState.startTracking(event, this);
                        return true;
                    }
                }
            }
        } else if (event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled()) {
            Window window = this.dialog.getWindow();
            if (window != null) {
                View decorView = window.getDecorView();
                if (decorView != null) {
                    KeyEvent.DispatcherState dispatcherState = decorView.getKeyDispatcherState();
                    if (dispatcherState != null && dispatcherState.isTracking(event)) {
                        this.menu.close(true);
                        dialogInterface.dismiss();
                        return true;
                    }
                }
            }
        }
        // Keys that were not handled above, including repeats, fall back to shortcut handling.
        return this.menu.performShortcut(keyCode, event, 0);
    }
}
