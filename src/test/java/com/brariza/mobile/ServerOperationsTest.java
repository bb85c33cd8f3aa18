/*
 * Checks that control operations reach the server exactly once and that lost answers are handled
 * by retrying with the same key. operate taps a button and confirms, and for reboots it also
 * passes the biometric prompt. calls counts audit events for one action, while
 * server.operationCount counts the operations the server actually ran. The single test covers
 * normal operations, one lost answer that the HTTP client resends itself, and two lost answers
 * that leave a pending mutation blocking other operations. It then covers that mutation's retry,
 * its discard and a deleted Keystore key. The steps share server and stored state, so their order
 * matters.
 */
package com.brariza.mobile;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.hardware.biometrics.BiometricManager;

import java.security.KeyStore;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;

public class ServerOperationsTest extends AppTestBase {
    /** Taps the operation's button and confirms; reboots also pass the biometric prompt. Returns the dialog then shown. */
    String operate(String button, boolean authenticated) throws Exception {
        click(button);
        // The positive button of the confirmation dialog starts the operation.
        pressDialog(BUTTON_POSITIVE);
        if (authenticated) {
            // Completes the biometric session that the confirmation started, and settle then lets
            // the result dialog appear.
            ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
            settle();
        }
        return dialogAll();
    }

    int calls(String action) throws Exception {
        // The audit read is capped at 500 events, so a run with more events than that would
        // undercount.
        JSONArray events = server.asOperator("GET", "/api/v1/audit?limit=500").getJSONArray("events");
        int n = 0;
        for (int i = 0; i < events.length(); i++) {
            // Matches the whole action string, e.g. "POST /api/v1/ddns/update", so every request
            // counts, including those answered from the idempotency record.
            n += action.equals(events.getJSONObject(i).getString("action")) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void operationsReachTheServerOnceAndALostAnswerIsRetriedWithItsKey() throws Exception {
        enroll();
        ((ShadowBiometricManager) Shadow.extract(activity.getSystemService(BiometricManager.class))).setCanAuthenticate(true);
        openPage("サーバー操作");
        int ops = server.operationCount();
        assertTrue(operate("VPNをWake-on-LAN", false).contains("操作: node.wake"));
        assertTrue(operate("DDNSを更新", false).contains("操作: ddns.update"));
        String vpn = operate("VPNを再起動", true);
        assertTrue(vpn, vpn.contains("操作: node.reboot") && vpn.contains("対象サーバー: vpn") && vpn.contains("状態: 成功"));
        // The wake, the DDNS update and the VPN reboot each ran once: three operations.
        assertEquals(ops + 3, server.operationCount());

        // One lost answer: the JDK's HttpURLConnection resends the POST by itself, with the same headers, and the
        // server answers it from its idempotency record: two calls, one operation, the reply marked as existing.
        server.dropNextAnswer();
        String main = operate("MAINを再起動", true);
        assertTrue(main, main.contains("対象サーバー: main") && main.contains("既存結果: はい"));
        // The 2 calls are the first POST and the client's resend, yet the operation count rises by
        // only one.
        assertEquals(2, calls("POST /api/v1/nodes/main/reboot"));
        assertEquals(ops + 4, server.operationCount());

        // The answer and the resend both lost: the app keeps the operation pending and refuses another one.
        server.dropNextAnswer();
        server.dropNextAnswer();
        operate("DDNSを更新", false);
        // With the resend also lost, the app shows an error and keeps the DDNS request as its
        // pending mutation.
        assertTrue(message(), message().startsWith("エラー: "));
        assertEquals("/api/v1/ddns/update", activity.control.stateStore.loadControlMutation().path);
        operate("VPNをWake-on-LAN", false);
        assertTrue(message(), message().contains("応答不明の操作 /api/v1/ddns/update があります"));
        // The count is ops + 5 because the lost DDNS update did run on the server, while the
        // refused wake never reached it.
        assertEquals(ops + 5, server.operationCount());
        // Its retry carries the same key: answered from the record, not run again.
        assertTrue(operate("DDNSを更新", false).contains("既存結果: はい"));
        // There have been 4 DDNS calls: the earlier update, the lost one, its resend, and this
        // retry.
        assertEquals(4, calls("POST /api/v1/ddns/update"));
        assertEquals(ops + 5, server.operationCount());
        // An answered retry clears the pending mutation.
        assertNull(activity.control.stateStore.loadControlMutation());

        // Discarding a pending operation: the target is shown, confirmed, and cleared.
        server.dropNextAnswer();
        server.dropNextAnswer();
        operate("VPNをWake-on-LAN", false);
        click("応答不明の操作を破棄");
        assertTrue(dialogText(), dialogText().contains("対象: /api/v1/nodes/vpn/wake"));
        pressDialog(BUTTON_POSITIVE);
        assertEquals("保留中の再送情報を破棄しました", message());
        assertNull(activity.control.stateStore.loadControlMutation());
        click("応答不明の操作を破棄");
        assertEquals("応答不明の操作はありません", message());

        // The device's key is gone: nothing is sent, so nothing is left pending.
        KeyStore keys = KeyStore.getInstance("AndroidKeyStore");
        keys.load(null);
        // With the active alias deleted, nothing can be signed, and the check below shows that no
        // mutation was saved.
        keys.deleteEntry(activity.state.activeKeyAlias());
        operate("DDNSを更新", false);
        assertTrue(message(), message().contains("登録済みのAndroid Keystore identityが見つかりません"));
        assertNull(activity.control.stateStore.loadControlMutation());
    }
}
