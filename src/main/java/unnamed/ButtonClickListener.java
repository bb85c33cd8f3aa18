/*
 * One listener class for the screen's buttons: the constructor stores either the activity or an
 * Action as target, and onClick casts target according to kind.
 */
package unnamed;

import android.view.View;

import com.brariza.mobile.MainActivity;

/**
 * Click handler picked by kind: 0 opens the drawer, 1 shows the device status page, 2 and 3 (the
 * close button and the scrim) close the drawer, and 4 runs the button's action.
 */
public final class ButtonClickListener implements View.OnClickListener {
    public final Object target;
    public final byte kind;

    public ButtonClickListener(MainActivity activity, byte kind) {
        this.target = activity;
        this.kind = kind;
    }

    /**
     * Meant for kind 4 and above; kinds 0 to 3 cast target to MainActivity.
     */
    public ButtonClickListener(Action action, byte kind) {
        this.target = action;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                ((MainActivity) target).openNavigation();
                return;
            case 1: {
                MainActivity activity = (MainActivity) target;
                // The page is shown before the drawer closes.
                activity.showPage(Page.DEVICE_STATUS);
                activity.closeNavigation();
                return;
            }
            case 2:
            case 3:
                ((MainActivity) target).closeNavigation();
                return;
            // Every kind outside 0 to 3 runs the action.
            default:
                ((Action) target).call();
        }
    }
}
