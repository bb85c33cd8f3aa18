/*
 * Carries the main screen's background work and its UI-thread follow-up in one Runnable. Jobs of
 * kinds 0 to 5 run on an executor, catch any Throwable into a kotlin Result Failure, and post a
 * new job of kind 6 to 8, or a ListRefreshTask, through runOnUiThread. The UI kinds unwrap their
 * payload with Outcome.extractThrowable, so a payload is either the plain result or a Failure. The
 * interactive flag travels with the outcome and decides whether errors and dialogs reach the user
 * or are only logged.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.brariza.mobile.MainActivity;
import com.brariza.mobile.R;

import java.io.Serializable;
import java.text.DateFormat;
import java.util.Collections;
import java.util.Date;

import kotlin.Result.Failure;

import org.json.JSONObject;

/**
 * Background jobs of the screen, picked by kind, each posting its outcome back to the UI thread.
 * On the executor: 0 checks for an app update, 1 loads the managed devices, 2 the nodes and
 * services, 3 the enrollment requests, 4 syncs the push target (payload: a new push token or
 * null; interactive forces a resend), 5 switches Codex notifications (payload: Boolean on/off).
 * On the UI thread (payload: the outcome or a Failure): 6 shows the update check, 7 the push
 * sync, 8 the notification switch.
 */
public final class BackgroundJob implements Runnable {
    public final MainActivity activity;
    /**
     * True when the user asked for the work; passed on to the UI-side job, where it decides
     * whether errors are shown and whether a found update opens its dialog again.
     */
    public final boolean interactive;
    public final byte kind;
    /**
     * The input for kinds 4 and 5, the outcome for kinds 6 to 8.
     */
    public final Object payload;

    public BackgroundJob(MainActivity activity, boolean interactive, byte kind) {
        this(activity, interactive, kind, null);
    }

    /**
     * The notification switch job: always kind 5 and always interactive.
     */
    public BackgroundJob(boolean enable, MainActivity activity) {
        this(activity, true, (byte) 5, Boolean.valueOf(enable));
    }

    public BackgroundJob(MainActivity activity, boolean interactive, byte kind, Object payload) {
        this.activity = activity;
        this.interactive = interactive;
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final void run() {
        MainActivity activity = this.activity;
        switch (kind) {
            case 0: {
                Object update;
                try {
                    update = activity.updateChecker.verifyAndGetUpdate();
                } catch (Throwable e) {
                    // Catching Throwable means every outcome, even an Error, reaches the UI thread
                    // as a Failure instead of ending the worker.
                    update = new Failure(e);
                }
                activity.runOnUiThread(new BackgroundJob(activity, interactive, (byte) 6, update));
                return;
            }
            case 1: {
                Serializable devices;
                try {
                    devices = DashboardParser.parseDevices(fetch("/api/v1/devices"));
                } catch (Throwable e) {
                    devices = new Failure(e);
                }
                // ListRefreshTask gets either the list or the Failure; the trailing byte is 1 here
                // and 0 for enrollments in case 3.
                activity.runOnUiThread(new ListRefreshTask(devices, activity, interactive, (byte) 1));
                return;
            }
            case 2: {
                Serializable lists;
                try {
                    // Three requests run one after another; if any of them fails, the whole pair
                    // becomes a single Failure, so a partial pair is never posted.
                    lists = new ValuePair(DashboardParser.parseNodes(fetch("/api/v1/nodes")), DashboardParser.buildServiceStatuses(
                            fetch("/api/v1/nodes/main/services"), fetch("/api/v1/nodes/vpn/services")));
                } catch (Throwable e) {
                    lists = new Failure(e);
                }
                activity.runOnUiThread(new ListRefreshTask(activity, lists, interactive));
                return;
            }
            case 3: {
                Serializable enrollments;
                try {
                    enrollments = DashboardParser.parseEnrollments(fetch("/api/v1/enrollments"));
                } catch (Throwable e) {
                    enrollments = new Failure(e);
                }
                activity.runOnUiThread(new ListRefreshTask(enrollments, activity, interactive, (byte) 0));
                return;
            }
            case 4: {
                PushRegistration push = activity.pushRegistration;
                String token = (String) payload;
                if (token == null) {
                    // With no new token, the stored registration's installationId is used as the
                    // token for a resend.
                    InstallationState stored = push.store.loadPushRegistration();
                    // Without a token there is nothing to register yet; PushTokenListener syncs
                    // once FCM hands one out.
                    if (stored == null) {
                        return;
                    }
                    token = stored.installationId;
                }
                Object answer;
                try {
                    answer = push.sync(token, interactive);
                } catch (Throwable e) {
                    answer = new Failure(e);
                }
                // A sync that sent nothing changes nothing on screen, unless a new token was stored.
                if (answer != null || interactive || payload != null) {
                    activity.runOnUiThread(new BackgroundJob(activity, interactive, (byte) 7, answer));
                }
                return;
            }
            case 5: {
                // Safe to unbox only because the kind 5 constructor always stores a Boolean.
                boolean enable = (Boolean) payload;
                Object answer;
                try {
                    // The server is switched first, so a failed request leaves the local switch as
                    // it was.
                    answer = activity.control.postControl("/api/v1/devices/self/notifications/" + (enable ? "enable" : "disable"));
                    EnrollmentStateStore store = activity.pushRegistration.store;
                    // The write holds the store's monitor, so it does not interleave with other
                    // code that synchronizes on the same store.
                    synchronized (store) {
                        store.store.write("codex_notifications_enabled", enable ? "true" : "false");
                    }
                } catch (Throwable e) {
                    answer = new Failure(e);
                }
                activity.runOnUiThread(new BackgroundJob(activity, true, (byte) 8, answer));
                return;
            }
            case 6:
                showUpdateCheck();
                return;
            case 7: {
                // Runs for every outcome, success or failure, before the error is examined.
                activity.updateNotificationStatus();
                Throwable error = Outcome.extractThrowable(payload);
                // handleRevokedCertificate gets the first look at an error; when it returns true,
                // nothing more is shown or logged here.
                if (error != null && !activity.handleRevokedCertificate(error)) {
                    // A sync the user asked for shows the error; an automatic one only logs it.
                    if (interactive) {
                        activity.notificationStatus.setText("通知先を登録できませんでした。" + MainActivity.errorMessage(error));
                    } else {
                        Log.w("MainActivity", "Push target sync failed", error);
                    }
                }
                return;
            }
            default: {
                // Relabels the switch from the stored state and enables it again.
                activity.updateNotificationStatus();
                Throwable error = Outcome.extractThrowable(payload);
                if (error != null) {
                    if (!activity.handleRevokedCertificate(error)) {
                        activity.notificationStatus.setText("Codex通知の設定を変更できませんでした。" + MainActivity.errorMessage(error));
                    }
                    return;
                }
                // Turned on, the push target may still have to be registered.
                activity.syncPushRegistration(false);
            }
        }
    }

    /**
     * The last check time is stored only after a completed check. A found update is offered in a
     * dialog once per screen, or every time the check was asked for.
     */
    private void showUpdateCheck() {
        MainActivity activity = this.activity;
        // Both are reset before the outcome is examined, so the button is usable again whatever
        // the result.
        activity.updateInProgress = false;
        activity.updateButton.setEnabled(true);
        Throwable error = Outcome.extractThrowable(payload);
        if (error != null) {
            activity.updateStatus.setText("更新を確認できませんでした。" + MainActivity.errorMessage(error));
            return;
        }
        // apply writes in the background; the stored time is when this UI step runs, not when the
        // request was sent.
        activity.getSharedPreferences("brariza_app_update", Context.MODE_PRIVATE).edit().putLong("last_check_millis", System.currentTimeMillis()).apply();
        UpdateInfo update = (UpdateInfo) payload;
        // Stored even when null, which clears an update found by an earlier check.
        activity.availableUpdate = update;
        String current = activity.getString(R.string.current_version, "1.0.16");
        String checked = DateFormat.getDateTimeInstance().format(new Date());
        if (update == null) {
            activity.updateStatus.setText(current + "\n最新版です（" + checked + " 確認）");
            return;
        }
        activity.updateStatus.setText(current + "\n新しいバージョン " + update.version + " があります（" + checked + " 確認）");
        // Example: two automatic checks both find an update; the first sets updatePromptShown and
        // shows the dialog, the second only changes the text.
        if (interactive || !activity.updatePromptShown) {
            activity.updatePromptShown = true;
            activity.showUpdateDialog(update);
        }
    }

    /**
     * GET over mTLS with the active identity, answer parsed as a JSON object.
     */
    private JSONObject fetch(String path) throws Exception {
        // A new client is built for every request; a body that is not a JSON object throws
        // JSONException, which the calling case turns into a Failure.
        return new JSONObject(activity.control.buildClient().request("GET", path, null, Collections.emptyMap()).body);
    }
}
