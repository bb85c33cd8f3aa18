/*
 * Drives the app through its status page under Robolectric. The first test follows the device from
 * unregistered, through pending, to enrolled, and then to revoked. Along the way it checks that an
 * operation whose answer was lost is still listed after a restart, and that the authentication
 * test makes no server call. The second test covers a device with no lock screen. The third calls
 * handleRevokedCertificate directly to fix which failures count as a revoked certificate. Each
 * step reads state left by the one before, so the steps must run in their written order.
 */
package com.brariza.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.hardware.biometrics.BiometricManager;

import java.io.IOException;

import javax.net.ssl.SSLHandshakeException;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;

import unnamed.ApiException;
import unnamed.KeystoreHelper;

public class DeviceStatusTest extends AppTestBase {
    @Test
    public void statusFollowsTheDeviceAndRevocationDropsTheIdentity() throws Exception {
        // Before any enrollment, both the status page and the drawer summary report the device as
        // not registered.
        openStatusPage();
        assertEquals("未登録です。端末名と登録コードを入力してください。", message());
        assertEquals("この端末はまだ登録されていません", activity.drawerStatusSummary.getText().toString());
        openPage("端末登録");
        activity.displayName.setText("Status phone");
        paste(issueCode());
        click("登録を開始");
        // The restart shows that the started request outlives the activity, and the status reports
        // enrollment as incomplete.
        restart();
        assertEquals("未完了: 承認待ちまたは証明書取得待ち", message());
        // The operator approves the request that the app left pending, and the next check then
        // completes enrollment.
        server.asOperator("POST", "/api/v1/enrollments/" + pendingRequestId() + "/approve");
        openPage("端末登録");
        click("承認状態を確認");

        // an operation whose answer is lost stays listed as of unknown outcome
        openPage("サーバー操作");
        click("DDNSを更新");
        // Both drops are queued before the dialog is confirmed, so neither the request nor its
        // automatic resend gets an answer.
        server.dropNextAnswer();
        server.dropNextAnswer(); // the HTTP client resends a body-less POST once by itself
        pressDialog(DialogInterface.BUTTON_POSITIVE);
        // The record of an operation with unknown outcome is listed only after a restart, which
        // shows that it was stored rather than held in memory.
        restart();
        String text = message();
        assertTrue(text, text.startsWith("登録済み\n管理端末証明書の有効期限: ")
                && text.contains("Android Keystore鍵: OS保護") && text.contains("\n応答不明の操作: /api/v1/ddns/update"));

        // the authentication test: the prompt's success is reported, nothing is sent
        int operations = server.operationCount();
        openStatusPage();
        click("本人確認をテスト");
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        settle();
        assertEquals("本人確認テストに成功しました。サーバー操作は実行していません。", message());
        assertEquals(operations, server.operationCount());

        // revoked on the server: the next refresh drops the identity and opens enrollment
        String alias = activity.state.activeKeyAlias();
        JSONArray devices = server.asOperator("GET", "/api/v1/devices").getJSONArray("devices");
        String deviceId = null;
        // The device is picked by the display name given at enrollment. If several devices match,
        // the last one wins.
        for (int i = 0; i < devices.length(); i++) {
            if ("Status phone".equals(devices.getJSONObject(i).getString("display_name"))) {
                deviceId = devices.getJSONObject(i).getString("device_id");
            }
        }
        server.asOperator("POST", "/api/v1/devices/" + deviceId + "/revoke");
        openPage("サーバー状態");
        click("状態を更新");
        assertEquals("管理端末証明書が失効または期限切れになりました。再登録してください。", message());
        assertEquals("未登録", activity.statusBadge.getText().toString());
        assertTrue(screen(), screen().contains("登録を開始"));
        // Dropping the identity deletes the key from the keystore and also clears the stored
        // control mutation.
        assertFalse(KeystoreHelper.loadKeyStore().containsAlias(alias));
        assertNull(activity.control.stateStore.loadControlMutation());
    }

    @Test
    public void withoutALockScreenTheAuthenticationTestDoesNotRun() throws Exception {
        // Shadow.extract exposes the BiometricManager shadow, so the test can make it report that
        // authentication is unavailable.
        ShadowBiometricManager manager = Shadow.extract(activity.getSystemService(BiometricManager.class));
        manager.setCanAuthenticate(false);
        openStatusPage();
        click("本人確認をテスト");
        assertTrue(dialogText(), dialogText().startsWith("端末に画面ロック"));
        // Only the dialog appears, and no biometric prompt is ever created.
        assertNull(ShadowBiometricPrompt.getCurrentPrompt());
    }

    @Test
    public void onlyARevokedOrExpiredCertificateDropsTheIdentity() throws Exception {
        enroll();
        String alias = activity.state.activeKeyAlias();
        Exception first = new Exception("first");
        first.initCause(new Exception("second", first)); // a cause chain that loops
        // An API error, a handshake failure naming a different alert, and a looping cause chain
        // all return false. The last case shows that the cause walk ends on a cycle, and the key
        // alias survives all three.
        assertFalse(activity.handleRevokedCertificate(new ApiException("not_found", "gone", null, null)));
        assertFalse(activity.handleRevokedCertificate(new IOException(new SSLHandshakeException("SSLV3_ALERT_HANDSHAKE_FAILURE"))));
        assertFalse(activity.handleRevokedCertificate(first));
        assertEquals(alias, activity.state.activeKeyAlias());
        // Only a handshake failure nested as the cause, whose message names the
        // certificate-expired alert, returns true. It then clears the active alias and deletes the
        // key.
        assertTrue(activity.handleRevokedCertificate(new IOException("refresh failed",
                new SSLHandshakeException("error:10000415:SSL routines:OPENSSL_internal:sslv3_alert_certificate_expired"))));
        assertNull(activity.state.activeKeyAlias());
        assertFalse(KeystoreHelper.loadKeyStore().containsAlias(alias));
    }
}
