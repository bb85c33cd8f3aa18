/*
 * Forwards a popup window's dismissal to its owning PopupMenuHelper by calling that helper's
 * dismiss method.
 */
package unnamed;

import android.widget.PopupWindow;

public final class PopupDismissListener implements PopupWindow.OnDismissListener {
    public final PopupMenuHelper owner;

    public PopupDismissListener(PopupMenuHelper popupMenuHelper) {
        this.owner = popupMenuHelper;
    }

    @Override
    public final void onDismiss() {
        this.owner.dismiss();
    }
}
