/*
 * Keeps the push registration in the secrets store and sends it to the server: sync records the
 * token, binds the record to the active key alias, calls the server and marks the record synced
 * only when an answer comes back. Its load-then-save steps run under the store's monitor.
 */
package unnamed;

import com.brariza.mobile.MainActivity;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's push registration: the FCM registration record and the Codex notification switch in
 * the secrets store, and its sync with the server's push target for the active key.
 */
public final class PushRegistration {
    public final MainActivity activity;
    public final EnrollmentStateStore store;

    public PushRegistration(MainActivity activity) {
        this.activity = activity;
        this.store = new EnrollmentStateStore(activity.secrets, (byte) 2);
    }

    /**
     * Text for the "通知先の登録" line: not registered, sent and acknowledged, or waiting to be sent.
     */
    public final String tokenStatus() {
        InstallationState registration = store.loadPushRegistration();
        // A missing record gives the first text; otherwise synced alone picks between the other
        // two.
        if (registration == null) {
            return "\u672a\u767b\u9332";
        }
        return registration.synced ? "\u767b\u9332\u6e08\u307f" : "\u672a\u9001\u4fe1";
    }

    /**
     * Records the push token as the installation id (a new id gets a fresh idempotency key), binds
     * it to the active key and registers it with the server unless already synced (force sends it
     * again). Blocking: call off the main thread. Returns the server's answer, or null when nothing
     * was sent (not enrolled, notifications off, already synced).
     */
    public final JSONObject sync(String token, boolean force) throws JSONException {
        synchronized (store) {
            InstallationState registration = store.loadPushRegistration();
            // The same token keeps its record and idempotency key: token A then A keeps one key,
            // while A then B starts B over, unsynced.
            if (registration == null || !registration.installationId.equals(token)) {
                store.savePushRegistration(new InstallationState(token, null, UUID.randomUUID().toString(), false));
            }
        }
        String alias = activity.state.activeKeyAlias();
        // Without an active key nothing is sent, but the token saved above stays for a later call.
        if (alias == null) {
            return null;
        }
        InstallationState bound = store.bindPushRegistration(alias);
        if (bound == null || (bound.synced && !force)) {
            return null;
        }
        if (bound.synced) {
            // A forced resend of an acknowledged registration is a new request: under its old key
            // the server would only replay its stored answer.
            synchronized (store) {
                bound = InstallationState.copy(bound, null, UUID.randomUUID().toString(), false, 2);
                store.savePushRegistration(bound);
            }
        }
        // Blocking network call; sending the stored key again after a lost answer lets the server
        // recognise the retry.
        JSONObject response = activity.control.registerPushTarget(bound.installationId, bound.idempotencyKey);
        // A null answer leaves the record unsynced, so the next sync sends it again.
        if (response != null) {
            store.markPushSynced(bound.installationId, bound.boundKeyAlias);
        }
        return response;
    }
}
