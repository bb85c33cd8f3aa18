/*
 * Carries out one operation chosen by the action byte when call() runs, working through the
 * activity's control client, enrollment store and views. Query branches fetch a server path and
 * re-indent the body as JSON, and control branches return the postControl result the same way.
 * Case 5 resumes a pending enrollment: it matches the saved server origin, polls the request state
 * with the enrollment bearer token, installs an issued certificate into the keystore and then
 * completes through the enrollment handler. The remaining branches start activity work such as
 * refreshes, the update dialog, the notification permission flow or push token re-registration.
 * Any throwable leaves call() unchanged through sneakyThrow.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Base64;

import com.google.firebase.messaging.FirebaseMessaging;
import com.brariza.mobile.MainActivity;

import java.security.SecureRandom;
import java.util.Collections;
import java.util.Map;

import javax.net.ssl.SSLContext;

import org.json.JSONObject;

import kotlin.Unit;

/**
 * Runs one screen action picked by a byte code. It returns pretty-printed JSON, a message, null,
 * or Unit when the activity shows the outcome itself.
 */
public final class ActionTask implements Action {
   /**
    * Selects the branch in call(). Codes 0 to 19 each have a case, and any other value, including
    * negative bytes, falls to the default push-token branch.
    */
   public final byte action;
   /**
    * Supplies the control client, the enrollment handler, the input views and the refresh methods
    * that each branch uses.
    */
   public final MainActivity activity;

   public ActionTask(MainActivity activity, byte action) {
      this.action = action;
      this.activity = activity;
   }

   @Override
   public final Object call() {
      try {
         switch(this.action) {
         case 0:
            // The body is parsed as one JSON object and written back with a two-space indent, so a
            // body that is not an object throws a JSONException out of call().
            return new JSONObject(this.activity.control.buildClient().request("GET", "/api/v1/audit?limit=100&offset=0", null, Collections.emptyMap()).body).toString(2);
         case 1:
            return this.activity.control.postControl("/api/v1/ddns/update").toString(2);
         case 2:
            return new JSONObject(this.activity.control.buildClient().request("GET", "/api/v1/nodes/vpn/services", null, Collections.emptyMap()).body).toString(2);
         case 3:
            return new JSONObject(this.activity.control.buildClient().request("GET", "/api/v1/nodes/main/services", null, Collections.emptyMap()).body).toString(2);
         case 4:
            return new JSONObject(this.activity.control.buildClient().request("GET", "/api/v1/notification-logs?limit=100&offset=0", null, Collections.emptyMap()).body).toString(2);
         case 5: {
            EnrollmentHandler enrollment = this.activity.enrollment;
            EnrollmentStateStore store = (EnrollmentStateStore) enrollment.storage;
            // The session holds the bearer token, the request id, the key alias and the server
            // origin used below.
            EnrollmentSession pending = store.loadSession();
            // A missing pending request throws.
            if(pending != null) {
               String token = pending.enrollmentToken;
               String requestId = pending.enrollmentId;
               String keyAlias = pending.keyAlias;
               // The draft is cleared before the origin check, so it is gone even when the
               // mismatch below throws.
               store.clearDraft();
               // The endpoint is rebuilt from the fixed base address so that its origin can be
               // compared with the one stored in the session.
               ServerEndpoint endpoint = ApiUtils.parseOrigin("https://control.example");
               // A request made against another server is never resumed. The code throws on the
               // mismatch.
               if(pending.serverOrigin.equals(endpoint.origin)) {
                  StatusResult result;
                  // When the alias already holds a chain longer than one certificate, the server
                  // is not polled and completion is sent straight away.
                  if(KeystoreHelper.getCertificateChain(keyAlias).length > 1) {
                     result = enrollment.handleCompletionRequest(endpoint, pending);
                  } else {
                     // A fresh TLS context initialized with null managers takes the installed
                     // providers' defaults, and the request carries its authorization in the
                     // bearer token header.
                     SSLContext context = SSLContext.getInstance("TLS");
                     context.init(null, null, new SecureRandom());
                     ApiClient client = new ApiClient(endpoint, context, (byte)14, false);
                     String path = "/enroll/v1/requests/".concat(requestId);
                     Map<String, String> headers = Collections.singletonMap("Authorization", "Bearer ".concat(token));
                     // Only the state field of the status response is read, and getString throws
                     // if that field is missing.
                     String state = new JSONObject(client.request("GET", path, null, headers).body).getString("state");
                     switch(state) {
                     case "CERT_ISSUED": {
                        SSLContext certContext = SSLContext.getInstance("TLS");
                        certContext.init(null, null, new SecureRandom());
                        ApiClient certClient = new ApiClient(endpoint, certContext, (byte)14, false);
                        String certPath = ValueUtils.concat3("/enroll/v1/requests/", requestId, "/certificate");
                        Map<String, String> certHeaders = Collections.singletonMap("Authorization", "Bearer ".concat(token));
                        JSONObject certificate = new JSONObject(certClient.request("GET", certPath, null, certHeaders).body);
                        // Both fields arrive Base64 encoded and are decoded with default flags:
                        // the CA field gives the bytes of PEM text and the other gives DER bytes.
                        byte[] certificateDer = Base64.decode(certificate.getString("certificate_der"), Base64.DEFAULT);
                        byte[] caCertificatePem = Base64.decode(certificate.getString("ca_certificate_pem"), Base64.DEFAULT);
                        // The chain is installed under the key alias before completion, which
                        // leaves the keystore in the shape the chain-length branch above tests
                        // for.
                        KeystoreHelper.installCertificateChain(keyAlias, certificateDer, caCertificatePem);
                        result = enrollment.handleCompletionRequest(endpoint, pending);
                        break;
                     }
                     case "EXPIRED":
                     case "DENIED":
                     case "FAILED":
                        // The request has ended on the server; drop the key and the session
                        KeystoreHelper.deleteKey(keyAlias);
                        store.store.remove("enrollment_session");
                        result = new StatusResult(state, ValueUtils.concat3("登録申請は", state, "で終了しました"));
                        break;
                     default:
                        // Any other state leaves the key and the session in place, so this action
                        // can be run again.
                        result = new StatusResult(state, "登録申請の状態: ".concat(state));
                        break;
                     }
                  }
                  // Only the message reaches the caller, and the state code in the StatusResult is
                  // dropped.
                  return result.message;
               }
               ThrowHelper.throwIllegalArgument("未完了の登録申請の接続先が現在のMAINと一致しません。申請を破棄して再登録してください");
            } else {
               ThrowHelper.throwIllegalState("進行中の登録申請はありません");
            }
            // This line is reached only if the throw helper returns normally.
            return null;
         }
         case 6:
            return this.activity.control.postControl("/api/v1/enrollment-codes").toString(2);
         case 7:
            // The handler receives the outcome of the check, and call() returns Unit at once.
            this.activity.authenticate("サーバー操作を行わない本人確認テストです", new ActionHandler(this.activity, (byte)28));
            return Unit.INSTANCE;
         case 8: {
            ControlClient control = this.activity.control;
            // The typed operation id is validated as a UUID before it is appended to the path, so
            // only a checked value reaches the URL.
            String id = ControlClient.validateUuid(this.activity.operationIdInput.getText().toString(), "操作ID");
            return new JSONObject(control.buildClient().request("GET", "/api/v1/operations/".concat(id), null, Collections.emptyMap()).body).toString(2);
         }
         case 9:
            return this.activity.control.postControl("/api/v1/nodes/vpn/wake").toString(2);
         case 10:
            return this.activity.control.postControl("/api/v1/ddns/update").toString(2);
         case 11:
            return new JSONObject(this.activity.control.buildClient().request("GET", "/api/v1/nodes", null, Collections.emptyMap()).body).toString(2);
         case 12:
            // Removes the saved mutation state from the control client's store without sending
            // anything to the server.
            this.activity.control.stateStore.store.remove("control_mutation_state");
            return "保留中の再送情報を破棄しました";
         case 13: {
            UpdateInfo updateInfo = this.activity.availableUpdate;
            // An update that is already known is shown at once. Otherwise a check is started and
            // the activity handles its result.
            if(updateInfo != null) {
               this.activity.showUpdateDialog(updateInfo);
            } else {
               this.activity.checkForUpdate(true);
            }
            return Unit.INSTANCE;
         }
         case 14:
            this.activity.refreshServerStatus(false);
            return Unit.INSTANCE;
         case 15:
            // POST_NOTIFICATIONS is a runtime permission only from Android 13. On older versions,
            // or when it is already granted, only updateNotificationStatus runs.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && this.activity.checkSelfPermission("android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED) {
               // Once the user has declined for good, only the system settings can grant it
               if(this.activity.getSharedPreferences("brariza_notifications", Context.MODE_PRIVATE).getBoolean("permission_requested", false) && !this.activity.shouldShowRequestPermissionRationale("android.permission.POST_NOTIFICATIONS")) {
                  Intent intent = new Intent("android.settings.APP_NOTIFICATION_SETTINGS");
                  intent.putExtra("android.provider.extra.APP_PACKAGE", this.activity.getPackageName());
                  this.activity.startActivity(intent);
               } else {
                  // The flag is saved before asking because shouldShowRequestPermissionRationale
                  // is false both before the first request and after a permanent refusal. The flag
                  // tells these two cases apart on the next tap.
                  this.activity.getSharedPreferences("brariza_notifications", Context.MODE_PRIVATE).edit().putBoolean("permission_requested", true).apply();
                  // The result comes back to the activity's permission callback tagged with
                  // request code 8102.
                  this.activity.requestPermissions(new String[]{"android.permission.POST_NOTIFICATIONS"}, 8102);
               }
            } else {
               this.activity.updateNotificationStatus();
            }
            return Unit.INSTANCE;
         case 16: {
            EnrollmentStateStore store = (EnrollmentStateStore) this.activity.enrollment.storage;
            EnrollmentDraft draft = store.loadDraft();
            // The draft key and the session key are each deleted only when that record exists.
            // Both records are then cleared, so running this with nothing pending still returns
            // the same message.
            if(draft != null) {
               KeystoreHelper.deleteKey(draft.keyAlias);
            }

            EnrollmentSession pending = store.loadSession();
            if(pending != null) {
               KeystoreHelper.deleteKey(pending.keyAlias);
            }

            store.clearDraft();
            store.store.remove("enrollment_session");
            return "未完了の登録申請を破棄しました";
         }
         case 17:
            this.activity.refreshEnrollments(false);
            return Unit.INSTANCE;
         case 18:
            this.activity.refreshEnrollments(false);
            this.activity.refreshDevices(false);
            return Unit.INSTANCE;
         case 19:
            this.activity.refreshDevices(false);
            return Unit.INSTANCE;
         default: {
            // The status text is set before the token request, which completes asynchronously in
            // the listener after call() has already returned Unit.
            this.activity.notificationStatus.setText("通知先を再登録しています…");
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new PushTokenListener(this.activity, (byte)1));
            return Unit.INSTANCE;
         }
         }
      } catch (Throwable thrown) {
         // sneakyThrow always throws, so this throw never executes and exists only to satisfy the
         // compiler. Network, JSON and keystore exceptions leave call() without being wrapped.
         throw sneakyThrow(thrown);
      }
   }

   // Rethrows checked exceptions unchanged without declaring them
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
