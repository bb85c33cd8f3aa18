/*
 * Drives the admin pages against the local test server. One test takes a second phone through the
 * full path: code issued, request posted, approval, certificate pickup, first mutual-TLS call,
 * then revocation. Another test feeds parsed empty replies straight to ListRefreshTask. The
 * helpers read what the screen shows, tap buttons inside a named card and make the other phone's
 * HTTPS calls directly.
 */
package com.brariza.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.hardware.biometrics.BiometricManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.spec.ECGenParameterSpec;
import java.util.Base64;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.security.auth.x500.X500Principal;

import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequestBuilder;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;

import unnamed.DashboardParser;
import unnamed.ListRefreshTask;

public class AdminTest extends AppTestBase {
    /** Issues a code, sees another phone's request, approves it, then revokes that phone as a managed device. */
    @Test
    public void approvesARequestAndRevokesTheDevice() throws Exception {
        // enroll makes this phone the first finished enrollment, which is why the completed
        // sections later count it.
        enroll();
        ((ShadowBiometricManager) Shadow.extract(activity.getSystemService(BiometricManager.class))).setCanAuthenticate(true);
        openPage("登録申請管理");
        click("申請一覧を更新");
        // Only this phone's own finished request exists so far, so the list is empty apart from a
        // collapsed completed section holding one item.
        assertTrue(text(activity.enrollmentListContainer).startsWith("対応中の登録申請はありません。\n完了・終了済み（1件）を表示\n"));

        click("登録コードを発行");
        pressDialog(DialogInterface.BUTTON_POSITIVE);
        // Takes the 40 digits after the code label out of the dialog's whole text; (?s) lets the
        // lazy prefix run across line breaks. When nothing matches, replaceAll returns the text
        // unchanged.
        String code = text(dialog().getWindow().getDecorView()).replaceAll("(?s).*?登録コード: (\\d{40}).*", "$1");
        pressDialog(DialogInterface.BUTTON_POSITIVE);
        // The second phone's key pair is made on the P-256 curve. Its public key goes into a
        // PKCS#10 request signed with the private key and sent as base64 DER.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        generator.initialize(new ECGenParameterSpec("secp256r1"));
        KeyPair pair = generator.generateKeyPair();
        String csr = Base64.getEncoder().encodeToString(new JcaPKCS10CertificationRequestBuilder(new X500Principal("CN=Second phone"),
                pair.getPublic()).build(new JcaContentSignerBuilder("SHA256withECDSA").build(pair.getPrivate())).getEncoded());
        // Posts the request as the other phone would, authorised by the issued code. The reply's
        // enrollment_id and enrollment_token are used below to fetch the certificate.
        JSONObject request = call(null, "POST", "/enroll/v1/requests", new JSONObject().put("csr_der", csr)
                .put("display_name", "Second phone").put("platform", "android").toString(), "EnrollmentCode " + code);

        click("申請一覧を更新");
        // The new request now heads the list, waiting for approval.
        assertTrue(text(activity.enrollmentListContainer).startsWith("Second phone\n承認待ち\n"));
        clickIn("Second phone", "承認");
        // Approving takes four steps in order: confirm, then a successful biometric session, then
        // settle so the background call finishes, then a press that closes the result dialog.
        pressDialog(DialogInterface.BUTTON_POSITIVE);
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        settle();
        pressDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(text(activity.enrollmentListContainer).startsWith("Second phone\n承認済み\n"));
        // Once approved, no approve button is left anywhere in the list.
        assertTrue(find(activity.enrollmentListContainer, "承認").isEmpty());

        // The other phone picks up its certificate and makes its first mTLS call, which completes its enrollment.
        JSONObject issued = call(null, "GET", "/enroll/v1/requests/" + request.getString("enrollment_id") + "/certificate", null,
                "Bearer " + request.getString("enrollment_token"));
        // An in-memory PKCS12 store holds the second phone's private key and its issued
        // certificate under an empty password, for client authentication.
        KeyStore keys = KeyStore.getInstance("PKCS12");
        keys.load(null, null);
        keys.setKeyEntry("second", pair.getPrivate(), new char[0], new Certificate[]{CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(Base64.getDecoder().decode(issued.getString("certificate_der"))))});
        KeyManagerFactory managers = KeyManagerFactory.getInstance("SunX509");
        managers.init(keys, new char[0]);
        SSLContext context = SSLContext.getInstance("TLS");
        // Null trust managers leave the check of the server's certificate to the default trust
        // store.
        context.init(managers.getKeyManagers(), null, null);
        // The response is ignored; only the call made with the new client certificate matters.
        call(context, "GET", "/api/v1/nodes", null, null);
        click("申請一覧を更新");
        // Both phones have now finished, so the completed section counts two, and the tap expands
        // it.
        click("完了・終了済み（2件）を表示");
        assertTrue(text(activity.enrollmentListContainer).contains("完了・終了済み（2件）を隠す\nTest phone\n完了\n"));
        assertTrue(text(activity.enrollmentListContainer).contains("\nSecond phone\n完了\n"));

        openPage("管理端末");
        click("管理端末一覧を更新");
        // Revocation follows the same confirm, biometric, settle and close steps as approval.
        clickIn("Second phone", "この管理端末を失効");
        assertTrue(dialogText().startsWith("「Second phone」の管理端末証明書を失効させます。"));
        pressDialog(DialogInterface.BUTTON_POSITIVE);
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        settle();
        pressDialog(DialogInterface.BUTTON_POSITIVE);
        String devices = text(activity.deviceListContainer);
        assertFalse(devices, devices.contains("Second phone"));
        // The revoked device leaves the main list and moves into a collapsed revoked section
        // holding one item.
        assertTrue(devices, devices.endsWith("この管理端末を失効\n失効済み（1件）を表示\n"));
        // Checks the server side as well: the last device in its list must be in the REVOKED
        // state.
        JSONArray onServer = server.asOperator("GET", "/api/v1/devices").getJSONArray("devices");
        assertEquals("REVOKED", onServer.getJSONObject(onServer.length() - 1).getString("state"));
    }

    /** A list the server answers empty (or without its array) shows the list's own empty message. */
    @Test
    public void emptyListsShowTheirMessage() throws Exception {
        // Runs the list refresh on the test thread. The assertions below show that byte 0 fills
        // the enrollment list and byte 1 the device list.
        new ListRefreshTask(DashboardParser.parseEnrollments(new JSONObject("{\"enrollments\":[]}")), activity, true, (byte) 0).run();
        // A reply with no devices array at all must show the same thing as an empty one.
        new ListRefreshTask(DashboardParser.parseDevices(new JSONObject("{}")), activity, true, (byte) 1).run();
        assertEquals("登録申請はありません。\n", text(activity.enrollmentListContainer));
        assertEquals("管理端末はありません。\n", text(activity.deviceListContainer));
    }

    /** Taps the button with this text inside the card showing name. */
    void clickIn(String name, String button) throws Exception {
        // Starts at the first view showing the name and climbs through its parents until one
        // contains the button, so the tap lands in that card and not in another. get(0) throws
        // when the name is not shown.
        View card = find(activity.getWindow().getDecorView(), name).get(0);
        while (find(card, button).isEmpty()) {
            card = (View) card.getParent();
        }
        find(card, button).get(0).performClick();
        settle();
    }

    /** The text of the shown views under root, one view a line (collapsed sections left out). */
    static String text(View root) {
        StringBuilder out = new StringBuilder();
        collectShown(root, out);
        return out.toString();
    }

    private static void collectShown(View view, StringBuilder out) {
        // Returning here also skips the whole subtree, so collapsed sections add nothing.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty text views are left out so that blank labels add no empty lines; views reading A,
        // empty and B give A, newline, B, newline.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectShown(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Another phone's HTTPS call to the stand-in, as EnrollmentHandler sends it (mTLS when a context is given). */
    static JSONObject call(SSLContext context, String method, String path, String body, String authorization) throws Exception {
        // Every call goes to the same host over HTTPS with no port given, so it reaches the server
        // on 443.
        HttpsURLConnection connection = (HttpsURLConnection) new URL("https://control.example" + path).openConnection();
        // With a context the connection presents that context's client certificate; without one it
        // uses the default socket factory.
        if (context != null) {
            connection.setSSLSocketFactory(context.getSocketFactory());
        }
        connection.setRequestMethod(method);
        if (authorization != null) {
            connection.setRequestProperty("Authorization", authorization);
        }
        if (body != null) {
            // A fresh random key goes with every request that has a body, so the server never sees
            // one request as a repeat of an earlier one.
            connection.setRequestProperty("Idempotency-Key", UUID.randomUUID().toString());
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        // getInputStream throws on an error status, so a rejected call fails the test; the reply
        // body must be a JSON object.
        try (InputStream in = connection.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
