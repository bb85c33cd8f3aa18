/*
 * Checks the server status and service screens against the server's own data, and checks the SDK
 * 37 local-network permission flow. calls reads the audit log and reverses it into request
 * strings, oldest first. mainCard rebuilds the MAIN card's expected text from the node metrics,
 * using the same one-decimal percent format. The first test compares the card, advances the main
 * looper past a minute to see the periodic refresh and loses a refresh. It then restarts a service
 * after confirmation and biometric approval. The second test sets SDK_INT to 37, walks through the
 * permission denial and grant, and puts 35 back in finally.
 */
package com.brariza.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.hardware.biometrics.BiometricManager;
import android.os.Build;
import android.view.View;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.util.ReflectionHelpers;

public class ServerStatusTest extends AppTestBase {
    /** The calls the stand-in got, oldest first ("GET /api/v1/nodes", ...). */
    static List<String> calls() throws Exception {
        JSONArray events = server.asOperator("GET", "/api/v1/audit?limit=500").getJSONArray("events");
        List<String> calls = new ArrayList<>();
        // The audit list comes newest first, so walking it backward gives the call order; at most
        // 500 events are read.
        for (int i = events.length() - 1; i >= 0; i--) {
            calls.add(events.getJSONObject(i).getString("action"));
        }
        return calls;
    }

    /** The MAIN card's text for the stand-in's current answer (it takes a new reading at most every 5 seconds). */
    static String mainCard() throws Exception {
        // Node 0 is taken as MAIN, which relies on the server's node order.
        JSONObject main = server.asOperator("GET", "/api/v1/nodes").getJSONArray("nodes").getJSONObject(0).getJSONObject("metrics");
        // The temperature is optional, and without cpu_temperature_c the card shows an em dash.
        return "MAINサーバー\nオンライン\n識別名: main\nCPU: " + percent(main.getDouble("cpu_usage_percent")) + "\u3000温度: "
                + (main.has("cpu_temperature_c") ? String.format(Locale.getDefault(), "%.1f\u2103", main.getDouble("cpu_temperature_c")) : "\u2014")
                + "\nメモリ: " + percent(100 * main.getDouble("memory_used_bytes") / main.getDouble("memory_total_bytes"))
                + "\u3000ディスク: " + percent(100 * main.getDouble("disk_used_bytes") / main.getDouble("disk_total_bytes"));
    }

    static String percent(double value) {
        // Uses the default locale, so the decimal separator follows the test's locale.
        return String.format(Locale.getDefault(), "%.1f%%", value);
    }

    @Test
    public void showsTheServersAndRestartsAServiceAfterConfirmationAndAuthentication() throws Exception {
        enroll();
        openPage("サーバー状態");
        String before = mainCard();
        click("状態を更新");
        // The screen may show either reading, because the server takes a new one at most every 5
        // seconds.
        String after = mainCard(); // a reading taken between the two shows in one of them
        String text = screen();
        assertTrue(text, text.contains(before) || text.contains(after));
        assertTrue(text, text.contains("VPNサーバー\nオフライン\n識別名: vpn\nCPU: \u2014\u3000温度: \u2014"));
        assertTrue(text, text.contains("最終更新: "));

        // While the screen is shown the status is fetched again every minute.
        int seen = calls().size();
        // Sixty-one seconds of virtual time on the main looper is enough for the one-minute
        // refresh to fire.
        Shadows.shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(61));
        settle();
        List<String> calls = calls();
        assertTrue(calls.subList(seen, calls.size()).contains("GET /api/v1/nodes"));

        // A refresh whose answer is lost (and the client's silent resend too) shows its error line.
        server.dropNextAnswer();
        server.dropNextAnswer();
        click("状態を更新");
        assertTrue(screen(), activity.lastStatusRefresh.getText().toString().startsWith("状態を取得できませんでした。"));

        // Another device wakes the VPN; this screen learns of it with the refresh after the restart.
        server.asOperator("POST", "/api/v1/nodes/vpn/wake");
        openPage("サービス");
        assertTrue(screen().contains("SoftEther VPN\n不明\n"));
        ((ShadowBiometricManager) Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(BiometricManager.class)))
                .setCanAuthenticate(true);
        View card = find(activity.serviceStatusContainer, "MySQL").get(0);
        // Walks up from the MySQL label to the first ancestor that holds a restart button, which
        // is the MySQL card.
        while (find(card, "再起動").isEmpty()) {
            card = (View) card.getParent();
        }
        find(card, "再起動").get(0).performClick();
        settle();
        assertTrue(dialogText(), dialogText().startsWith("MAIN / mysql の再起動を実行します。"));
        pressDialog(DialogInterface.BUTTON_POSITIVE);
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        settle();
        calls = calls();
        // lastIndexOf finds the newest restart, and a GET of main's services after it shows that
        // the app refreshed the list.
        int restart = calls.lastIndexOf("POST /api/v1/nodes/main/services/mysql/restart");
        assertTrue(calls.toString(), restart >= 0 && calls.subList(restart, calls.size()).contains("GET /api/v1/nodes/main/services"));
        // The refresh after the restart also picked up the earlier wake, so the VPN now shows as
        // running.
        assertTrue(screen(), screen().contains("SoftEther VPN\n稼働中（実行中）\u3000直近: 成功\n"));
    }

    @Test
    public void asksForLocalNetworkAccessOnSdk37() throws Exception {
        enroll();
        // SDK_INT is a static field, so it is set by reflection and has to be restored afterwards.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 37);
        try {
            restart(); // the app opened again, on SDK 37
            assertEquals(8103, Shadows.shadowOf(activity).getLastRequestedPermission().requestCode);
            assertEquals("状態の取得にはローカルネットワークへのアクセス許可が必要です", activity.lastStatusRefresh.getText().toString());
            assertFalse(activity.refreshButton.isEnabled());

            // -1 is PERMISSION_DENIED, so refresh stays off and the denial text is shown.
            activity.onRequestPermissionsResult(8103, new String[]{"android.permission.ACCESS_LOCAL_NETWORK"}, new int[]{-1});
            settle();
            assertEquals("ローカルネットワークへのアクセスが許可されていないため、状態を更新できません。", activity.lastStatusRefresh.getText().toString());
            // After one denial, the button opens the app's details settings instead of asking
            // again.
            click("ローカルネットワークへのアクセスを許可"); // asked once already: the app's settings open
            assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", Shadows.shadowOf(activity).getNextStartedActivity().getAction());

            Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.ACCESS_LOCAL_NETWORK");
            // 0 is PERMISSION_GRANTED, and the shadow grants the permission first so that any
            // recheck by the app agrees.
            activity.onRequestPermissionsResult(8103, new String[]{"android.permission.ACCESS_LOCAL_NETWORK"}, new int[]{0});
            settle();
            assertEquals(View.GONE, activity.localNetworkPermissionButton.getVisibility());
            assertTrue(activity.refreshButton.isEnabled());
            assertTrue(activity.lastStatusRefresh.getText().toString(), activity.lastStatusRefresh.getText().toString().startsWith("最終更新: "));
        } finally {
            // The value 35 is put back even when an assertion fails.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
    }
}
