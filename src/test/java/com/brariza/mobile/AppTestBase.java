/*
 * Base for the app tests. The test server is started once per class, and before each test a fresh
 * MainActivity is launched with an emptied keystore. Helpers find views by their exact text, tap
 * them, answer dialogs and read the screen. Every action helper ends with settle, so assertions
 * see the screen only after the main looper and the activity's executor have drained. enroll
 * chains these helpers to bring the app to the enrolled state.
 */
package com.brariza.mobile;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import standin.AndroidKeyStoreProvider;
import standin.StandInServer;

/** Runs the app as the system does, against the stand-in server, and works its screen as a user would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Static because it starts once per test class and is shared by all that class's tests.
     */
    static StandInServer server;
    MainActivity activity;
    ActivityController<MainActivity> controller;

    @BeforeClass
    public static void startServer() throws Exception {
        // Listens on 443 so https URLs without a port reach it.
        server = new StandInServer().start(443);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void launch() throws Exception {
        // The keystore provider is installed and then emptied before every launch, so no test sees
        // keys left by an earlier one.
        AndroidKeyStoreProvider.install();
        AndroidKeyStoreProvider.reset();
        // setup takes the activity through create, start and resume before any interaction.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        settle();
    }

    /** Closes the app and opens it again (the keystore and the stored state stay), as a user reopening it. */
    void restart() throws Exception {
        // The old activity goes all the way to destroyed before the new one is built, so two never
        // run at once.
        controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        settle();
    }

    /** Lets the background executor and the main looper run until both are idle. */
    void settle() throws Exception {
        // Six rounds let work that queues more work finish, such as a UI post that starts another
        // background job; a chain longer than six hops may still be pending afterwards.
        for (int round = 0; round < 6; round++) {
            ShadowLooper.idleMainLooper();
            // Waits for an empty task; on an in-order executor this means all earlier background
            // work is done. The looper is idled on both sides to run whatever that work posted.
            activity.executor.submit(() -> { }).get();
            ShadowLooper.idleMainLooper();
        }
    }

    /** Every shown view of the activity's window (or of a dialog) whose text is exactly this. */
    static List<TextView> find(View root, String text) {
        List<TextView> found = new ArrayList<>();
        collect(root, text, found);
        return found;
    }

    private static void collect(View view, String text, List<TextView> found) {
        // Hidden or gone views, and everything under them, are never matched.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // contentEquals compares the characters of the view's possibly styled text, and the match
        // must be exact, not a prefix.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            found.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text, found);
            }
        }
    }

    /** The view a user taps for this text: the text's own view or the nearest parent that takes clicks. */
    View tappable(String text) {
        for (TextView view : find(activity.getWindow().getDecorView(), text)) {
            // Climbs from the matched view through its parents and stops at the first one with a
            // click listener. Among several matches, the first with such an ancestor wins.
            for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (v.hasOnClickListeners()) {
                    return v;
                }
            }
        }
        // The failure message includes the whole visible screen, to show what was there instead.
        throw new AssertionError("nothing to tap for " + text + " in\n" + screen());
    }

    void click(String text) throws Exception {
        View view = tappable(text);
        // Refuses to tap a disabled control, since a user could not tap it either.
        if (!view.isEnabled()) {
            throw new AssertionError(text + " is disabled");
        }
        view.performClick();
        settle();
    }

    /** The visible text of the screen, one view a line. */
    String screen() {
        StringBuilder out = new StringBuilder();
        Start.collectText(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    /** The status line of the 端末状態 page, where the app writes each action's outcome. */
    String message() {
        return activity.status.getText().toString();
    }

    AlertDialog dialog() {
        // The most recently shown dialog, cast to AlertDialog; dialogs shown earlier cannot be
        // reached through this.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The shown dialog's message. */
    String dialogText() {
        return String.valueOf(((TextView) dialog().findViewById(android.R.id.message)).getText());
    }

    /** The shown dialog's whole text (title, message or result view, buttons), one view a line. */
    String dialogAll() {
        StringBuilder out = new StringBuilder();
        Start.collectText(dialog().getWindow().getDecorView(), out);
        return out.toString();
    }

    void pressDialog(int which) throws Exception {
        // which is one of the DialogInterface button constants, such as BUTTON_POSITIVE.
        dialog().getButton(which).performClick();
        settle();
    }

    /** A one-time code as an enrolled device issues it on the stand-in. */
    static String issueCode() throws Exception {
        // Calls the server as an operator, bypassing the app's screens.
        JSONObject answer = server.asOperator("POST", "/api/v1/enrollment-codes");
        return answer.getString("enrollment_code");
    }

    /** The newest PENDING enrollment request on the stand-in. */
    static String pendingRequestId() throws Exception {
        String id = null;
        org.json.JSONArray list = server.asOperator("GET", "/api/v1/enrollments").getJSONArray("enrollments");
        for (int i = 0; i < list.length(); i++) {
            // The id is overwritten on every hit, so the last PENDING entry in the server's order
            // wins; the result is null when nothing is pending.
            if ("PENDING".equals(list.getJSONObject(i).getString("state"))) {
                id = list.getJSONObject(i).getString("enrollment_id");
            }
        }
        return id;
    }

    /** Opens the drawer with its menu button and taps the page's row. */
    void openPage(String title) throws Exception {
        // Every page opens through the menu button, so this works from any page whose toolbar
        // shows that button.
        click("\u2630");
        click(title);
    }

    /** Opens the 端末状態 page through the drawer's status card. */
    void openStatusPage() throws Exception {
        click("\u2630");
        click("\u7aef\u672b\u30b9\u30c6\u30fc\u30bf\u30b9");
    }

    void paste(String text) throws Exception {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Puts the code on the clipboard and then taps the paste button, so the app reads it the
        // way a user's paste would arrive.
        clipboard.setPrimaryClip(ClipData.newPlainText("code", text));
        click("\u30b3\u30fc\u30c9\u5168\u4f53\u3092\u8cbc\u308a\u4ed8\u3051");
    }

    /** Enrolls this device through the enrollment page: name, pasted code, start, approval elsewhere, poll. */
    void enroll() throws Exception {
        openPage("端末登録");
        // The name is set directly instead of typed; it is the name this phone has in the lists
        // later.
        activity.displayName.setText("Test phone");
        paste(issueCode());
        click("\u767b\u9332\u3092\u958b\u59cb");
        // The request is approved straight on the server before the app is asked to check its
        // state.
        server.asOperator("POST", "/api/v1/enrollments/" + pendingRequestId() + "/approve");
        click("\u627f\u8a8d\u72b6\u614b\u3092\u78ba\u8a8d");
    }
}
