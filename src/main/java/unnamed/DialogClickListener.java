/*
 * Dialog click listener that, whichever button was pressed, asks the activity to authenticate with
 * the stored subtitle and passes a DialogCallback built from the activity, result handler and
 * request.
 */
package unnamed;

import android.content.DialogInterface;

import com.brariza.mobile.MainActivity;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final String subtitle;
    public final Action onResult;
    public final Action request;

    /**
     * Argument order differs from both field order and the DialogCallback call, which takes the
     * activity first.
     */
    public DialogClickListener(Action onResult, Action request, MainActivity activity, String subtitle) {
        this.activity = activity;
        this.subtitle = subtitle;
        this.onResult = onResult;
        this.request = request;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The result handler and the request go to DialogCallback; this listener runs neither of
        // them itself.
        this.activity.authenticate(this.subtitle, new DialogCallback(this.activity, this.onResult, this.request));
    }
}
