/*
 * One class serves as the click handler of several dialogs and as the background Action that one
 * of them starts. Kind 1 takes the tapped row's target from the list and schedules a kind-3
 * instance through MainActivity.runTask with code 5. That instance's call builds the logs path
 * from the target's first and second values and formats the JSON reply. Kinds other than 0 and 1
 * reach runTask with code 7, passing the payload itself as the Action.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.brariza.mobile.MainActivity;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * Dialog buttons and the request they lead to, picked by kind: 0 opens the fixed download page of
 * an update, 1 picks a log target from the list and fetches its log, 2 runs the confirmed action
 * through runTask, and 3 is the log request itself (an Action).
 */
public final class ConfirmListener implements DialogInterface.OnClickListener, Action {
    public static final String DOWNLOAD_PAGE = "https://updates.example/brariza/android/";
    public final MainActivity activity;
    public final Object payload;
    public final byte kind;

    public ConfirmListener(MainActivity activity, Object payload, byte kind) {
        this.activity = activity;
        this.payload = payload;
        this.kind = kind;
    }

    /**
     * The log target list; each entry is (node, service, label).
     */
    public ConfirmListener(List targets, MainActivity activity) {
        this.activity = activity;
        this.payload = targets;
        this.kind = 1;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0:
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(DOWNLOAD_PAGE)));
                } catch (ActivityNotFoundException e) {
                    // If no app can open the page, updateStatus shows a message with the page
                    // address instead.
                    activity.updateStatus.setText("ブラウザを開けませんでした: " + DOWNLOAD_PAGE);
                }
                return;
            case 1: {
                // which is the tapped row index, so the list order must match the order of the
                // dialog's items.
                ValueTriple target = (ValueTriple) ((List) payload).get(which);
                MainActivity.runTask(activity, null, (String) target.third, new ConfirmListener(activity, target, (byte) 3), 5);
                return;
            }
            default:
                // Kind 2 and every other unmatched value land here, so payload must be an Action
                // or the cast throws.
                MainActivity.runTask(activity, null, null, (Action) payload, 7);
        }
    }

    /**
     * The last 100 log entries of the picked service, as indented JSON.
     */
    @Override
    public final Object call() {
        try {
            ValueTriple target = (ValueTriple) payload;
            String path = "/api/v1/nodes/" + target.first + "/services/" + target.second + "/logs?limit=100";
            // toString(2) indents each nesting level by two spaces. A reply body that is not a
            // JSON object makes JSONObject throw, and that exception is rethrown.
            return new JSONObject(activity.control.buildClient().request("GET", path, null, Collections.emptyMap()).body).toString(2);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure turns the cast into a no-op, so the original exception leaves call unchanged
        // even when it is checked.
        throw (T) thrown;
    }
}
