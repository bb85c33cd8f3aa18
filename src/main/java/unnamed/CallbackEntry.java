/*
 * Back-press handler for the main screen, created enabled.
 */
package unnamed;

import com.brariza.mobile.MainActivity;

/**
 * Back closes the open drawer; with the drawer closed it does what Back does without this
 * callback.
 */
public final class CallbackEntry extends OnBackPressedCallback {
    public final MainActivity activity;

    public CallbackEntry(MainActivity activity) {
        super(true);
        this.activity = activity;
    }

    @Override
    public final void handleOnBackPressed() {
        if (activity.navigationOpen) {
            activity.closeNavigation();
            return;
        }
        // Disabling itself before re-dispatching keeps the dispatcher from calling this callback
        // again; the finally block re-enables it even if that dispatch throws.
        enabled = false;
        try {
            activity.getOnBackPressedDispatcher().onBackPressed();
        } finally {
            enabled = true;
        }
    }
}
