/*
 * Runs one user action against the main activity, chosen by the byte code fixed at construction.
 * Many codes act on views or activity state directly. Others open a dialog or hand a new
 * ActionTask or ActionHandler with another code to MainActivity.runTask, showConfirmDialog or
 * confirmWithAuth, so that the real work runs later through that object's call(). Code 26 builds
 * or reuses an enrollment draft and sends the initiation request. Code 27 and the default post
 * reboot requests through the control client. Any throwable that escapes a case is rethrown
 * unchanged through sneakyThrow.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brariza.mobile.MainActivity;
import com.brariza.mobile.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executor;

import org.json.JSONObject;

import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * Both fields are final, so each call() on the same instance takes the same case against the same
 * activity.
 */
public final class ActionHandler implements Action {
    /**
     * Selects the case in call(). Any value without its own case goes to the default, which posts
     * the MAIN reboot; case 12 relies on this by passing 29.
     */
    public final byte action;
    public final MainActivity activity;

    public ActionHandler(MainActivity main, byte action) {
        this.action = action;
        this.activity = main;
    }

    /**
     * Returns unit for UI actions. Case 26 throws on a refusal, or returns a success
     * message. Cases 27 and the default return the server reply as text.
     */
    @Override
    public final Object call() {
        // Every case runs inside this try, so checked exceptions from the keystore, JSON or
        // network calls reach sneakyThrow rather than needing a throws clause.
        try {
            // Written after each refusal in case 26, where the throw before it is not seen by the
            // compiler; it is never reached.
            String noResult = null;
            Unit unit = Unit.INSTANCE;
            MainActivity main = this.activity;

            switch (this.action) {
                // Toggles push notifications. Nothing happens unless the executor exists and a key
                // alias is active, which is the same check case 26 treats as already registered.
                case 0: {
                    if (main.executor != null) {
                        KeyValueStore state = main.state;
                        if (state == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("state");
                            throw null;
                        }
                        if (state.activeKeyAlias() != null) {
                            PushRegistration pushRegistration = main.pushRegistration;
                            if (pushRegistration == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("pushRegistration");
                                throw null;
                            }
                            // The job gets the inverse of the stored flag: a stored false gives
                            // enable true and the status text for enabling.
                            boolean enabled = pushRegistration.store.isNotificationsEnabled();
                            boolean enable = !enabled;
                            View button = main.notificationReceiveButton;
                            if (button == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("notificationReceiveButton");
                                throw null;
                            }
                            // The button is disabled before the job is queued, and nothing in this
                            // method enables it again.
                            button.setEnabled(false);
                            TextView notificationStatus = main.notificationStatus;
                            if (notificationStatus == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("notificationStatus");
                                throw null;
                            }
                            notificationStatus.setText(!enabled ? "Codex通知を有効にしています…" : "Codex通知を無効にしています…");
                            Executor executor = main.executor;
                            if (executor == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("executor");
                                throw null;
                            }
                            executor.execute(new BackgroundJob(enable, main));
                        }
                    }
                    return unit;
                }
                // Pastes an enrollment code from the clipboard into the code input fields.
                case 1: {
                    ArrayList codeInputs = main.codeInputs;
                    ClipData primaryClip = ((ClipboardManager) main.getSystemService("clipboard")).getPrimaryClip();
                    String clipText = null;
                    if (primaryClip != null) {
                        // A clip with no items is treated like no clip, so clipText stays null and
                        // goes to normalizeCode as null.
                        if (primaryClip.getItemCount() <= 0) {
                            primaryClip = null;
                        }

                        if (primaryClip != null) {
                            ClipData.Item item = primaryClip.getItemAt(0);
                            if (item != null) {
                                CharSequence text = item.coerceToText(main);
                                if (text != null) {
                                    clipText = text.toString();
                                }
                            }
                        }
                    }
                    String code;
                    try {
                        // If normalizeCode throws IllegalArgumentException, the case only shows
                        // the invalid-paste status and returns without touching the inputs.
                        code = ApiUtils.normalizeCode(clipText);
                    }
                    catch (IllegalArgumentException e) {
                        TextView statusView = main.status;
                        if (statusView != null) {
                            statusView.setText(R.string.code_paste_invalid);
                            return unit;
                        }

                        Intrinsics.throwUninitializedPropertyAccessException("status");
                        throw null;
                    }

                    // updatingCodeInputs is true only while the fields are filled. The finally block
                    // clears it even if substring throws.
                    main.updatingCodeInputs = true;
                    try {
                        // Each input field receives the next four characters of the code.
                        Iterator iterator = codeInputs.iterator();
                        int idx = 0;
                        while (iterator.hasNext()) {
                            EditText input = (EditText) iterator.next();
                            int next = idx + 1;
                            if (idx >= 0) {
                                // The field counter times four gives the start offset. The third
                                // field (idx 2) gets characters 8 to 11 of the normalized code.
                                idx *= 4;
                                input.setText(code.substring(idx, idx + 4));
                                idx = next;
                                continue;
                            }

                            // Reached only if the counter has gone negative. The check comes
                            // before the multiply, so a wrapped counter never becomes a substring
                            // offset.
                            throw new ArithmeticException("Index overflow has happened.");
                        }
                    }
                    finally {
                        main.updatingCodeInputs = false;
                    }

                    ((EditText) CollectionsKt.last(codeInputs)).requestFocus();
                    ((EditText) CollectionsKt.last(codeInputs)).setSelection(4);
                    TextView statusView = main.status;
                    if (statusView != null) {
                        statusView.setText(R.string.code_pasted);
                        return unit;
                    }

                    Intrinsics.throwUninitializedPropertyAccessException("status");
                    throw null;
                }
                // Resends the enrollment by running case 26 of a new handler through runTask
                // instead of running it inline.
                case 2:
                    MainActivity.runTask(main, null, null, new ActionHandler(main, (byte) 26), 7);
                    return unit;
                case 3:
                    MainActivity.runTask(main, null, null, new ActionTask(main, (byte) 5), 7);
                    return unit;
                // Asks before discarding an unfinished application. Only the positive button runs
                // ActionTask 16, through ConfirmListener; cancel does nothing.
                case 4: {
                    int marker = MainActivity.UNUSED_ZERO;
                    new AlertDialog.Builder(main).setTitle("未完了の申請を破棄しますか？").setMessage("申請用のAndroid Keystore鍵と保存済み登録資格情報を削除します。").setNegativeButton("キャンセル", null).setPositiveButton("破棄", new ConfirmListener(main, new ActionTask(main, (byte) 16), (byte) 2)).show();
                    return unit;
                }
                case 5: {
                    int marker = MainActivity.UNUSED_ZERO;
                    main.refreshServerStatus(true);
                    return unit;
                }
                case 6:
                    MainActivity.runTask(main, null, null, new ActionTask(main, (byte) 4), 7);
                    return unit;
                case 7: {
                    int marker = MainActivity.UNUSED_ZERO;
                    // The order of these eleven triples sets the order of the dialog items. Each
                    // one holds a node, a service and a label.
                    ValueTriple[] targets = {new ValueTriple("main", "apache", "MAIN / Apache"), new ValueTriple("main", "ssh", "MAIN / SSH"), new ValueTriple("main", "gatekeeper", "MAIN / Gatekeeper"), new ValueTriple("main", "mysql", "MAIN / MySQL"), new ValueTriple("main", "brariza", "MAIN / BrariZa"), new ValueTriple("main", "ddns", "MAIN / DDNS"), new ValueTriple("main", "backup", "MAIN / ローカルバックアップ"), new ValueTriple("main", "offsite-backup", "MAIN / NASバックアップ"), new ValueTriple("vpn", "vpn", "VPN / SoftEther"), new ValueTriple("vpn", "backup", "VPN / ローカルバックアップ"), new ValueTriple("vpn", "offsite-backup", "VPN / NASバックアップ")};
                    List targetList = ArraysKt.asList(targets);
                    AlertDialog.Builder builder = new AlertDialog.Builder(main).setTitle("ログ対象");
                    // Only the labels are shown. The listener gets the whole list, so the position
                    // of a tapped item maps back to its triple.
                    ArrayList<String> labels = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(targetList, 10));
                    Iterator iterator = targetList.iterator();
                    while (iterator.hasNext()) {
                        labels.add((String) ((ValueTriple) iterator.next()).third);
                    }
                    builder.setItems(labels.toArray(new String[0]), new ConfirmListener(targetList, main)).setNegativeButton("キャンセル", null).show();
                    return unit;
                }
                case 8:
                    // Asks before issuing a one-time registration code; confirming runs ActionTask
                    // 6.
                    MainActivity.showConfirmDialog(main, "登録コードを発行しますか？", "10分間有効な1回限りの登録コードを発行します。", new ActionTask(main, (byte) 6));
                    return unit;
                case 9: {
                    int marker = MainActivity.UNUSED_ZERO;
                    main.refreshEnrollments(true);
                    return unit;
                }
                case 10:
                    // Confirming runs ActionTask 9 for the VPN wake-up.
                    MainActivity.showConfirmDialog(main, "VPNサーバーを起動しますか？", "固定済みのVPN Wake-on-LAN対象へmagic packetを送信します。", new ActionTask(main, (byte) 9));
                    return unit;
                case 11:
                    // Cases 11 and 17 show the same dialog text but run different tasks,
                    // ActionTask 1 and ActionTask 10.
                    MainActivity.showConfirmDialog(main, "DDNSを更新しますか？", "MAINのDDNS更新処理を実行します。", new ActionTask(main, (byte) 1));
                    return unit;
                case 12:
                    // Needs confirmation plus authentication, then runs handler code 29, which has
                    // no case of its own and so posts the MAIN reboot.
                    MainActivity.confirmWithAuth(main, "MAINを再起動しますか？", "管理APIを含むMAINサーバーが一時的に停止します。", "MAINサーバーの再起動", new ActionHandler(main, (byte) 29));
                    return unit;
                case 13:
                    // After confirmation and authentication, runs handler code 27, which posts the
                    // VPN reboot.
                    MainActivity.confirmWithAuth(main, "VPNを再起動しますか？", "VPNサーバーとVPN接続が一時的に停止します。", "VPNサーバーの再起動", new ActionHandler(main, (byte) 27));
                    return unit;
                case 14: {
                    ControlClient control = main.control;
                    if (control == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("control");
                        throw null;
                    }
                    // A stored control mutation marks an operation whose reply is unknown. Its
                    // path is shown so the user can check it before discarding it.
                    ControlMutation pending = control.stateStore.loadControlMutation();
                    String target = pending != null ? pending.path : null;
                    if (target == null) {
                        TextView statusView = main.status;
                        if (statusView == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("status");
                            throw null;
                        }
                        // With no pending mutation, this only reports that there is nothing to
                        // discard.
                        statusView.setText("応答不明の操作はありません");
                    }
                    else {
                        // Confirming runs ActionTask 12, which discards the stored resend data.
                        MainActivity.showConfirmDialog(main, "保留中の再送情報を破棄しますか？", ValueUtils.concat3("対象: ", target, "\n先に監査と対象状態を確認してください。破棄後の再操作は別操作として扱われます。"), new ActionTask(main, (byte) 12));
                    }
                    return unit;
                }
                case 15: {
                    int marker = MainActivity.UNUSED_ZERO;
                    main.refreshDevices(true);
                    return unit;
                }
                // With local network access granted, this refreshes the button and the data.
                // Without it, this requests the permission or opens the app settings.
                case 16: {
                    int marker = MainActivity.UNUSED_ZERO;
                    if (main.canUseLocalNetwork()) {
                        main.updateLocalNetworkButton();
                        main.refreshIfStale();
                        return unit;
                    }
                    else {
                        // Whether the permission was ever requested is kept in its own private
                        // preferences file.
                        SharedPreferences prefs = main.getSharedPreferences("brariza_local_network", Context.MODE_PRIVATE);
                        if (prefs.getBoolean("permission_requested", false)) {
                            // The system no longer shows the prompt, so send the user to the app settings.
                            if (!main.shouldShowRequestPermissionRationale("android.permission.ACCESS_LOCAL_NETWORK")) {
                                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                                intent.setData(Uri.parse(("package:" + main.getPackageName())));
                                main.startActivity(intent);
                                return unit;
                            }
                        }

                        // On the first request, or while the system still offers a rationale, the
                        // flag is set and the permission is asked for again with request code
                        // 8103.
                        prefs.edit().putBoolean("permission_requested", true).apply();
                        main.requestPermissions(new String[]{"android.permission.ACCESS_LOCAL_NETWORK"}, 8103);
                        return unit;
                    }
                }
                case 17:
                    MainActivity.showConfirmDialog(main, "DDNSを更新しますか？", "MAINのDDNS更新処理を実行します。", new ActionTask(main, (byte) 10));
                    return unit;
                case 18:
                    MainActivity.runTask(main, null, null, new ActionTask(main, (byte) 8), 7);
                    return unit;
                case 19: {
                    int marker = MainActivity.UNUSED_ZERO;
                    // Switches the metrics view to MAIN. Tapping the segment that is already
                    // selected does nothing, unlike case 21, which always refreshes.
                    if (!Intrinsics.areEqual(main.metricSubject, "main")) {
                        main.metricSubject = "main";
                        main.updateSegmentButtons();
                        main.refreshMetrics(true);
                    }

                    return unit;
                }
                case 20: {
                    int marker = MainActivity.UNUSED_ZERO;
                    // Same as case 19 but for the VPN subject.
                    if (!Intrinsics.areEqual(main.metricSubject, "vpn")) {
                        main.metricSubject = "vpn";
                        main.updateSegmentButtons();
                        main.refreshMetrics(true);
                    }

                    return unit;
                }
                case 21: {
                    int marker = MainActivity.UNUSED_ZERO;
                    main.refreshMetrics(true);
                    return unit;
                }
                case 22:
                    MainActivity.runTask(main, null, null, new ActionTask(main, (byte) 11), 7);
                    return unit;
                case 23:
                    MainActivity.runTask(main, null, null, new ActionTask(main, (byte) 3), 7);
                    return unit;
                case 24:
                    MainActivity.runTask(main, null, null, new ActionTask(main, (byte) 2), 7);
                    return unit;
                case 25:
                    MainActivity.runTask(main, null, null, new ActionTask(main, (byte) 0), 7);
                    return unit;
                // Sends an enrollment request. A stored draft in the DRAFT phase is resent as it
                // is; in any other state the draft is built or checked from the current inputs.
                case 26: {
                    EnrollmentHandler enrollment = main.enrollment;
                    if (enrollment == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("enrollment");
                        throw null;
                    }
                    StoredEnrollment info = enrollment.getStoredEnrollment();
                    // With no stored enrollment, the phase is null and the else branch runs.
                    EnrollmentPhase phase = (info != null ? info.phase : null);
                    EnrollmentHandler handler = main.enrollment;
                    if (phase == EnrollmentPhase.DRAFT) {
                        if (handler == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("enrollment");
                            throw null;
                        }
                        EnrollmentStateStore store = (EnrollmentStateStore) handler.storage;
                        // The checks run in this order: already registered, then session already
                        // accepted, then no draft. Each refusal throws.
                        if (((KeyValueStore) handler.callback).activeKeyAlias() != null) {
                            ThrowHelper.throwIllegalArgument("この端末は既に登録済みです");
                            return noResult;
                        }

                        if (store.loadSession() != null) {
                            ThrowHelper.throwIllegalArgument("登録申請は既に受理されています");
                            return noResult;
                        }

                        EnrollmentDraft draft = store.loadDraft();
                        if (draft == null) {
                            ThrowHelper.throwIllegalState("再送待ちの登録申請はありません");
                            return noResult;
                        }

                        // The stored origin must equal the origin parsed now, so a draft made for
                        // another server is refused instead of sent.
                        ServerEndpoint endpoint = ApiUtils.parseOrigin("https://control.example");
                        if (!draft.serverOrigin.equals(endpoint.origin)) {
                            ThrowHelper.throwIllegalArgument("未完了の登録申請の接続先が現在のMAINと一致しません。申請を破棄して再登録してください");
                            return noResult;
                        }

                        // The stored draft is passed as it was saved, so a resend carries the same
                        // request id and body as the first attempt.
                        handler.handleInitiationRequest(endpoint, draft);
                    }
                    else {
                        if (handler == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("enrollment");
                            throw null;
                        }
                        EditText displayNameInput = main.displayName;
                        if (displayNameInput == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("displayName");
                            throw null;
                        }

                        String displayName = displayNameInput.getText().toString();
                        // Joins the text of every code field with no separator, prefix or postfix
                        // and no limit (-1), mapping each field through ByteSelector 6.
                        String enteredCode = CollectionsKt.joinToString(main.codeInputs, "", "", "", -1, "...", new ByteSelector((byte) 6));
                        EnrollmentStateStore store = (EnrollmentStateStore) handler.storage;
                        if (((KeyValueStore) handler.callback).activeKeyAlias() != null) {
                            ThrowHelper.throwIllegalArgument("この端末は既に登録済みです");
                            return noResult;
                        }

                        if (store.loadSession() != null) {
                            ThrowHelper.throwIllegalArgument("既に進行中の登録申請があります");
                            return noResult;
                        }

                        // The name is rejected when the trimmed name is empty. The same trimmed name
                        // result is stored in the draft and compared again before sending.
                        if (StringsKt.trim(displayName).toString().length() <= 0) {
                            ThrowHelper.throwIllegalArgument("端末名を入力してください");
                            return noResult;
                        }

                        // An invalid code throws here and leaves call(), before any key is
                        // generated or any draft is saved.
                        String code = ApiUtils.normalizeCode(enteredCode);
                        ServerEndpoint endpoint = ApiUtils.parseOrigin("https://control.example");
                        String serverUrl = endpoint.origin;
                        // A new draft is created only when none is stored. An existing one is
                        // reused so a retry does not make a new key or request id.
                        EnrollmentDraft draft = store.loadDraft();
                        if (draft == null) {
                            String trimmedName = StringsKt.trim(displayName).toString();
                            // The key comes first, and the certification request is signed for
                            // that alias with the trimmed name.
                            String alias = KeystoreHelper.generateDeviceKey().alias;
                            try {
                                byte[] csr = KeystoreHelper.createCertificationRequest(alias, trimmedName);
                                JSONObject body = new JSONObject();
                                // NO_WRAP keeps the Base64 text on one line, with no line breaks
                                // inside the JSON value.
                                body.put("csr_der", Base64.encodeToString(csr, Base64.NO_WRAP));
                                body.put("display_name", trimmedName);
                                body.put("platform", "android");
                                String requestBody = body.toString();
                                // A random UUID is stored in the draft as the request id, so later
                                // resends reuse it.
                                String requestId = UUID.randomUUID().toString();
                                draft = new EnrollmentDraft(serverUrl, trimmedName, alias, requestId, requestBody, code);
                                store.saveDraft(draft);
                            }
                            catch (Exception e) {
                                // Do not leave an orphaned key behind when the draft could not be saved.
                                KeystoreHelper.deleteKey(alias);
                                // Rethrows the original exception after the cleanup, so the caller
                                // still sees the failure.
                                throw e;
                            }
                        }

                        // A saved draft must still match the current inputs. If the draft was
                        // saved with the name "Phone", typing " Phone " passes because both sides
                        // are trimmed, while changing one character of the code is refused.
                        if (!draft.serverOrigin.equals(serverUrl) || !draft.displayName.equals(StringsKt.trim(displayName).toString()) || !draft.enrollmentCode.equals(code)) {
                            ThrowHelper.throwIllegalArgument("未完了の登録申請の再送があります。入力値を元に戻すか申請を破棄してください");
                            return noResult;
                        }

                        handler.handleInitiationRequest(endpoint, draft);
                    }
                    // Both branches reach this message only when handleInitiationRequest returns
                    // without throwing.
                    return "登録申請を送信しました。既存の管理端末で承認してください";
                }
                case 27: {
                    ControlClient control = main.control;
                    if (control != null) {
                        // Returns the JSON reply pretty-printed with an indent of two spaces.
                        return control.postControl("/api/v1/nodes/vpn/reboot").toString(2);
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("control");
                    throw null;
                }
                // Reached after an authentication test. It only updates the status and calls no
                // server.
                case 28: {
                    TextView statusView = main.status;
                    if (statusView != null) {
                        statusView.setText("本人確認テストに成功しました。サーバー操作は実行していません。");
                        return unit;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("status");
                    throw null;
                }
                // Handles code 29 from case 12 and any other code without its own case.
                default: {
                    ControlClient control = main.control;
                    if (control != null) {
                        return control.postControl("/api/v1/nodes/main/reboot").toString(2);
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("control");
                    throw null;
                }
            }
        } catch (Throwable thrown) {
            // The original throwable is rethrown as it is, with no wrapping, so callers see its
            // real type.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at runtime, so any throwable passes through. The
        // RuntimeException return type only lets callers write throw in front of the call.
        throw (T) thrown;
    }
}
