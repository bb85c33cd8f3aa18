/*
 * Two-stage task that runs a request action and then reports its outcome on the activity's UI. A
 * kind-0 instance calls the action on whatever thread runs it, turns any exception into a Failure,
 * and posts a kind-1 instance through runOnUiThread. The kind-1 instance shows the string response
 * or a JSON dialog, or an error message, then clears the code inputs and resets the activity's
 * busy state, enrollment UI, status and push registration.
 */
package unnamed;

import android.app.AlertDialog;
import android.graphics.Typeface;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brariza.mobile.MainActivity;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import kotlin.Result.Failure;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.CharsKt;
import kotlin.text.StringsKt;

public final class RequestRunnable
implements Runnable {
    /**
     * 0 selects the action stage; run treats every other value as the reporting stage.
     */
    public final byte kind;
    public final Action callback;
    public final MainActivity activity;
    public final String title;
    /**
     * Holds the follow-up action in a kind-0 instance and the action's return value or Failure in
     * a kind-1 instance.
     */
    public final Object result;
    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                // Runs the action off the UI thread, then posts its result back as kind 1.
                Object result;
                // The follow-up action travels in the result field and becomes the callback of the
                // posted kind-1 instance.
                Action callback = (Action)this.result;
                MainActivity activity = this.activity;
                String title = this.title;
                Action action = this.callback;
                int defaultCode = MainActivity.UNUSED_ZERO;
                try {
                    result = action.call();
                }
                catch (Exception exception) {
                    result = new Failure(exception);
                }
                activity.runOnUiThread(new RequestRunnable(result, activity, title, callback));
                return;
            }
        }
        MainActivity mainActivity = this.activity;
        String title = this.title;
        Action action = this.callback;
        Object result = this.result;
        int defaultCode = MainActivity.UNUSED_ZERO;
        if (!(result instanceof Failure)) {
            // A successful result is cast to String, so the action must return a String for this
            // path.
            String response = (String)result;
            // Skip leading whitespace before checking for a JSON payload.
            int length = response.length();
            int i = 0;
            CharSequence trimmed;
            while (true) {
                if (i >= length) {
                    trimmed = "";
                    break;
                }
                if (!CharsKt.isWhitespace(response.charAt(i))) {
                    trimmed = response.subSequence(i, response.length());
                    break;
                }
                i++;
            }
            String trimmedText = trimmed.toString();
            // For example, "  [1,2]" trims to "[1,2]" and counts as JSON, while an all-whitespace
            // response trims to "" and does not.
            boolean isJson = StringsKt.startsWith(trimmedText, "{", false) || trimmedText.startsWith("[");
            TextView status = mainActivity.status;
            // The activity's status view must be set before this runs; otherwise this throws.
            if (status == null) {
                Intrinsics.throwUninitializedPropertyAccessException("status");
                throw null;
            }
            // JSON responses get a fixed status text with the content shown in a dialog; any other
            // response goes into the status line unchanged.
            String statusText = isJson ? "\u51e6\u7406\u304c\u5b8c\u4e86\u3057\u307e\u3057\u305f\u3002\u7d50\u679c\u3092\u8868\u793a\u3057\u3066\u3044\u307e\u3059\u3002" : response;
            status.setText(statusText);
            if (isJson) {
                Object formatted;
                try {
                    Object nextValue = new JSONTokener(response).nextValue();
                    // Objects, arrays and plain values each use their own formatter at depth 0,
                    // and the formatted text is trimmed before display.
                    formatted = StringsKt.trim(nextValue instanceof JSONObject ? ValueFormatter.formatObject((JSONObject)nextValue, 0, Collections.emptySet()) : nextValue
                            instanceof JSONArray ? ValueFormatter.formatArray((JSONArray)nextValue, 0) : ValueFormatter.formatValue(nextValue, null)).toString();
                }
                catch (Throwable throwable) {
                    // Any parse or formatting error is caught here, so a malformed payload that
                    // starts with a brace still gets shown.
                    formatted = new Failure(throwable);
                }
                // Fall back to the raw response when formatting fails.
                String displayText = (String)(!(formatted instanceof Failure) ? formatted : response);
                TextView textView = new TextView(mainActivity);
                textView.setText(displayText);
                textView.setTextSize(14.0f);
                textView.setTextColor(-15717821);
                // Selectable text inside a scroll view lets long results be read and copied in
                // full.
                textView.setTextIsSelectable(true);
                int paddingLeft = mainActivity.dp(20);
                int paddingTop = mainActivity.dp(12);
                int paddingRight = mainActivity.dp(20);
                int paddingBottom = mainActivity.dp(12);
                textView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
                textView.setTypeface(Typeface.DEFAULT);
                textView.setLineSpacing(0.0f, 1.15f);
                AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity).setTitle(title);
                ScrollView scrollView = new ScrollView(mainActivity);
                scrollView.addView(textView);
                // A null listener keeps the button's default behavior, which closes the dialog.
                builder.setView(scrollView).setPositiveButton("\u9589\u3058\u308b", null).show();
            }
            // The follow-up action runs only on success, after the status and any dialog are set
            // up.
            if (action != null) {
                action.call();
            }
        }
        // Both success and failure reach this point; a message is set only when a throwable is
        // extracted from the result.
        Throwable error = Outcome.extractThrowable(result);
        // If handleRevokedCertificate handles the error, the status line is left unchanged.
        if (error != null && !mainActivity.handleRevokedCertificate(error)) {
            TextView status = mainActivity.status;
            if (status == null) {
                Intrinsics.throwUninitializedPropertyAccessException("status");
                throw null;
            }
            String message;
            if (error instanceof ApiException) {
                ApiException apiException = (ApiException)error;
                String requestId = apiException.requestId;
                // For example, with a blank request ID and a retryAfter of 30, the text has the
                // code line, the message line and a retry line containing 30.
                StringBuilder builder = new StringBuilder("API\u30a8\u30e9\u30fc: " + apiException.code + "\n" + apiException.message);
                if (requestId != null && !StringsKt.isBlank(requestId)) {
                    builder.append("\n\u30ea\u30af\u30a8\u30b9\u30c8ID: " + requestId);
                }
                Long retryAfter = apiException.retryAfter;
                if (retryAfter != null) {
                    builder.append("\n\u518d\u8a66\u884c\u76ee\u5b89: " + retryAfter + "\u79d2\u5f8c");
                }
                message = builder.toString();
            } else {
                message = "\u30a8\u30e9\u30fc: ".concat(MainActivity.errorMessage(error));
            }
            status.setText(message);
        }
        // The flag is true only while the inputs are cleared, so code that reads it can tell these
        // edits from user typing.
        mainActivity.updatingCodeInputs = true;
        try {
            ArrayList codeInputs = mainActivity.codeInputs;
            int size = codeInputs.size();
            int i = 0;
            while (i < size) {
                Object input = codeInputs.get(i);
                i++;
                ((EditText)input).getText().clear();
            }
        }
        finally {
            // Reset in finally so a failing clear cannot leave the flag stuck on.
            mainActivity.updatingCodeInputs = false;
        }
        // These steps run on every outcome, so the UI always leaves the busy state once a request
        // ends.
        mainActivity.setBusy(false);
        mainActivity.updateEnrollmentUi(true);
        mainActivity.maybeRefreshStatus();
        mainActivity.syncPushRegistration(false);
    }
    /**
     * The action to run is stored in callback and the follow-up action in result, matching how the
     * kind-0 branch reads them.
     */
    public RequestRunnable(Action action, Action callback, MainActivity activity, String title) {
        this.kind = 0;
        this.callback = action;
        this.activity = activity;
        this.title = title;
        this.result = callback;
    }
    /**
     * Carries the action's outcome to the UI thread together with the follow-up action to run on
     * success.
     */
    public RequestRunnable(Object result, MainActivity mainActivity, String title, Action action) {
        this.kind = 1;
        this.result = result;
        this.activity = mainActivity;
        this.title = title;
        this.callback = action;
    }
}
