/*
 * Handles the end of a push-token fetch: success queues a background job carrying the token, and
 * failure is shown on the notification page or only logged, depending on kind.
 */
package unnamed;

import android.util.Log;

import com.brariza.mobile.MainActivity;

/**
 * Receives the FCM push token and has the push target synced on the executor. Kind 0 is the
 * fetch at start; kind 1 is the user's re-registration, which sends the target again and reports
 * failures on the notification page.
 */
public final class PushTokenListener implements CompletionListener {
    public final MainActivity activity;
    public final byte kind;

    public PushTokenListener(MainActivity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onComplete(Task task) {
        if (task.isSuccessful()) {
            // The job goes to the executor, off this callback; only kind 1 passes true as its
            // flag.
            activity.executor.execute(new BackgroundJob(activity, kind == 1, (byte) 4, task.getResult()));
            return;
        }
        Exception error = task.getException();
        if (kind == 1) {
            // A null exception still shows the fixed text, with nothing appended.
            activity.notificationStatus.setText("通知先を取得できませんでした。" + (error != null ? MainActivity.errorMessage(error) : ""));
        } else {
            Log.w("MainActivity", "FCM token unavailable", error);
        }
    }
}
