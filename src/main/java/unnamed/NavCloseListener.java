/*
 * Checks navigationOpen when it runs, not when it was posted. An open that happened in between
 * therefore keeps the scrim.
 */
package unnamed;

import android.view.View;

import com.brariza.mobile.MainActivity;

/**
 * End of the drawer's closing animation (kind 0): hides the scrim, unless the drawer was opened
 * again meanwhile.
 */
public final class NavCloseListener implements Runnable {
    public final MainActivity activity;
    public final byte kind;

    public NavCloseListener(MainActivity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (!activity.navigationOpen) {
            // GONE takes the scrim out of layout as well as out of sight.
            activity.navigationScrim.setVisibility(View.GONE);
        }
    }
}
