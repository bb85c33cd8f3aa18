/*
 * Covers the notification page after enrollment: the permission request made at start, asking
 * again or opening the settings, registering the push token, and the server-side switch. The
 * permission is answered through onRequestPermissionsResult, just as the system would answer it.
 * Tokens are read and planted in the same shared preferences the activity uses, so the test can
 * check which token the server logged and can feed in refused tokens.
 */
package com.brariza.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

public class NotificationsTest extends AppTestBase {
    static final String PERMISSION = "android.permission.POST_NOTIFICATIONS";

    @Test
    public void allowsRegistersAndSwitches() throws Exception {
        enroll();
        openPage("Codex通知");
        // The token fetched at the start was registered once enrolled.
        assertTrue(screen(), screen().contains("通知先の登録: 登録済み"));
        // The start asked once; the user declines, then allows it through the page's button.
        PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        answerPermission(asked, PackageManager.PERMISSION_DENIED);
        assertTrue(screen(), screen().contains("通知の許可: 未許可"));
        // Setting a rationale marks the denial as not final, so the button asks again instead of
        // opening the settings.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(PERMISSION, true);
        click("通知を許可");
        PermissionsRequest again = shadowOf(activity).getLastRequestedPermission();
        assertNotSame(asked, again);
        // The permission is granted in the app before the result is delivered, so the activity's
        // own permission check agrees with the reply.
        shadowOf(activity.getApplication()).grantPermissions(PERMISSION);
        answerPermission(again, PackageManager.PERMISSION_GRANTED);
        assertTrue(screen(), screen().contains("通知の許可: 許可済み"));
        // Once granted, the button changes its label and is disabled.
        assertFalse(tappable("通知は許可済み").isEnabled());

        // The server lost the push target; re-registering sends it again.
        server.forgetPushTargets();
        click("通知先を再登録");
        assertTrue(screen(), screen().contains("通知先の登録: 登録済み"));

        click("Codex通知を受け取らない");
        // The server's device record follows the switch both ways, and the button label flips
        // back.
        assertEquals(false, myDevice().getBoolean("notifications_enabled"));
        click("Codex通知を受け取る");
        assertEquals(true, myDevice().getBoolean("notifications_enabled"));
        assertTrue(screen(), screen().contains("Codex通知を受け取らない"));
        // The switch's operation was pushed to this install's token.
        JSONArray sent = server.asOperator("GET", "/api/v1/notification-logs").getJSONArray("notification_logs");
        JSONObject last = sent.getJSONObject(sent.length() - 1);
        assertEquals("notifications.enable", last.getString("event"));
        assertEquals(token(), last.getString("installation_id"));
    }

    @Test
    public void refusedTokensShowTheirError() throws Exception {
        enroll();
        openPage("Codex通知");
        // A token this short is refused by the app before any request, with its own message. The
        // base64-looking token passes that check, but the server's bad_request message is shown.
        plantToken("short token");
        click("通知先を再登録");
        assertTrue(screen(), screen().contains("通知先を登録できませんでした。Firebase Installation IDが不正です"));
        plantToken("a+standard/base64+token==");
        click("通知先を再登録");
        assertTrue(screen(), screen().contains("通知先を登録できませんでした。bad_request: installation_id is not an FCM token"));
    }

    @Test
    public void afterAFinalRefusalTheButtonOpensTheSettings() throws Exception {
        // A denial with no rationale set counts as final, so the button opens the app's
        // notification settings instead of asking again.
        answerPermission(shadowOf(activity).getLastRequestedPermission(), PackageManager.PERMISSION_DENIED);
        openPage("Codex通知");
        click("通知を許可");
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
    }

    private void answerPermission(PermissionsRequest request, int result) throws Exception {
        // The request code is pinned, so a change to the activity's code is caught here.
        assertEquals(8102, request.requestCode);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{result});
        settle();
    }

    private JSONObject myDevice() throws Exception {
        JSONArray devices = server.asOperator("GET", "/api/v1/devices").getJSONArray("devices");
        // Relies on the device enrolled by this test being listed last.
        return devices.getJSONObject(devices.length() - 1);
    }

    private String token() {
        return activity.getSharedPreferences("brariza_fcm", Context.MODE_PRIVATE).getString("token", null);
    }

    private void plantToken(String token) {
        // commit writes synchronously, so the planted token is in place before the next click
        // reads it.
        activity.getSharedPreferences("brariza_fcm", Context.MODE_PRIVATE).edit().putString("token", token).commit();
    }
}
