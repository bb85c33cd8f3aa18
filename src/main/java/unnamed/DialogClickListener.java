package unnamed;

import android.content.DialogInterface;

import com.brariza.mobile.MainActivity;

/**
 * Every button starts the same action, because which is not read.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final String tag;
    public final Action successCallback;
    public final Action failureCallback;

    public DialogClickListener(Action successCallback, Action failureCallback, MainActivity activity, String tag) {
        this.activity = activity;
        this.tag = tag;
        this.successCallback = successCallback;
        this.failureCallback = failureCallback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The success and failure callbacks go to DialogCallback; this listener runs neither of
        // them itself.
        this.activity.authenticate(this.tag, new DialogCallback(this.activity, this.successCallback, this.failureCallback));
    }
}
