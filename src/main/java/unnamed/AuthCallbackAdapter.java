/*
 * Adapts biometric prompt outcomes for the main screen. AuthFragmentRunnable calls one of these
 * methods on the client executor: success runs the stored action, an error is logged and written
 * into the activity's status line, and an unrecognized attempt is only logged.
 */
package unnamed;

import android.util.Log;
import android.widget.TextView;

import com.brariza.mobile.MainActivity;

/** The screen's authentication callback: success runs the action; an error is shown in the status line. */
public final class AuthCallbackAdapter {
    public final Action onSuccess;
    public final MainActivity activity;

    public AuthCallbackAdapter(Action onSuccess, MainActivity activity) {
        this.onSuccess = onSuccess;
        this.activity = activity;
    }

    public void onAuthenticationSucceeded(Object result) {
        onSuccess.call();
    }

    public void onAuthenticationError(int errorCode, CharSequence errorMessage) {
        Log.w("BiometricPrompt", "Authentication error " + errorCode + ": " + errorMessage);
        TextView status = activity.status;
        // The status view may be unset, so the message is shown only when it exists.
        if (status != null) {
            status.setText(errorMessage);
        }
    }

    public void onAuthenticationFailed() {
        Log.i("BiometricPrompt", "Authentication attempt not recognized");
    }
}
