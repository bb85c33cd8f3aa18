/*
 * Persists enrollment data as JSON strings in a KeyValueStore under fixed keys: a pending draft, a
 * session, a control mutation, a push-registration record and a notifications flag. Draft, session
 * and control-mutation loads rethrow JSON errors unchecked, whereas the push-registration and
 * notifications readers delete an unreadable entry and fall back to null or true.
 * bindPushRegistration and markPushSynced read, rebuild and save the push record under this
 * object's monitor, relying on loadPushRegistration to return null when nothing valid is stored.
 */
package unnamed;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Objects;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;

public final class EnrollmentStateStore {
    public final KeyValueStore store;

    public EnrollmentStateStore(KeyValueStore store, byte variant) {
        // Every variant keeps the given store as is.
        this.store = store;
    }

    /**
     * Returns null when no draft is stored; malformed JSON or a missing field surfaces as an
     * unchecked JSONException, and the stored value is left in place.
     */
    public final EnrollmentDraft loadDraft() {
        try {
            String raw = this.store.read("enrollment_draft");
            if (raw == null) {
                return null;
            }
            JSONObject json = new JSONObject(raw);
            String origin = json.getString("server_origin");
            String displayName = json.getString("display_name");
            String keyAlias = json.getString("key_alias");
            String idempotencyKey = json.getString("idempotency_key");
            // The body is kept as NO_WRAP Base64 of its UTF-8 bytes, mirroring saveDraft, so any
            // text round-trips intact.
            String requestBody = new String(Base64.decode(json.getString("request_body_base64"), Base64.NO_WRAP), StandardCharsets.UTF_8);
            String enrollmentCode = json.getString("enrollment_code");
            return new EnrollmentDraft(origin, displayName, keyAlias, idempotencyKey, requestBody, enrollmentCode);
        } catch (Throwable error) {
            throw sneakyThrow(error);
        }
    }

    /**
     * Overwrites any earlier draft under the same key, using the field names loadDraft reads;
     * renaming one on only one side breaks loading.
     */
    public final void saveDraft(EnrollmentDraft draft) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("server_origin", draft.serverOrigin);
        json.put("display_name", draft.displayName);
        json.put("key_alias", draft.keyAlias);
        json.put("idempotency_key", draft.idempotencyKey);
        json.put("request_body_base64", Base64.encodeToString(draft.requestBody.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
        json.put("enrollment_code", draft.enrollmentCode);
        this.store.write("enrollment_draft", json.toString());
    }

    public final void clearDraft() {
        this.store.remove("enrollment_draft");
    }

    /**
     * Returns null when notifications are off or no valid record exists. A record already bound to
     * keyAlias comes back unchanged; otherwise InstallationState.copy gets keyAlias, a fresh
     * random UUID string and false, and the result is saved before being returned.
     */
    public final synchronized InstallationState bindPushRegistration(String keyAlias) {
        InstallationState registration;
        if (!isNotificationsEnabled() || (registration = loadPushRegistration()) == null) {
            return null;
        }
        // areEqual is null-safe, so a null keyAlias matches a record whose stored alias was empty
        // or missing.
        if (Intrinsics.areEqual(registration.boundKeyAlias, keyAlias)) {
            return registration;
        }
        registration = InstallationState.copy(registration, keyAlias, UUID.randomUUID().toString(), false, 1);
        savePushRegistration(registration);
        return registration;
    }

    /**
     * Both a failed read and unparsable or incomplete JSON delete the stored record and yield
     * null, so a corrupt entry is dropped instead of thrown.
     */
    public final InstallationState loadPushRegistration() {
        String raw;
        try {
            raw = this.store.read("fcm_push_registration");
        } catch (Exception ignored) {
            this.store.remove("fcm_push_registration");
            raw = null;
        }
        if (raw == null) {
            return null;
        }
        InstallationState installationState = null;
        try {
            JSONObject json = new JSONObject(raw);
            String installationId = json.getString("installation_id");
            // A missing or empty alias becomes null; savePushRegistration writes null as an empty
            // string, keeping the two directions symmetric.
            String boundKeyAlias = json.optString("bound_key_alias");
            if (boundKeyAlias.length() <= 0) {
                boundKeyAlias = null;
            }
            String idempotencyKey = json.getString("idempotency_key");
            // synced defaults to false when the key is absent.
            installationState = new InstallationState(installationId, boundKeyAlias, idempotencyKey, json.optBoolean("synced", false));
        } catch (Exception ignored) {
            this.store.remove("fcm_push_registration");
        }
        return installationState;
    }

    public final void savePushRegistration(InstallationState installation) {
        try {
            JSONObject json = new JSONObject();
            json.put("installation_id", installation.installationId);
            String boundKeyAlias = installation.boundKeyAlias;
            if (boundKeyAlias == null) {
                boundKeyAlias = "";
            }
            json.put("bound_key_alias", boundKeyAlias);
            json.put("idempotency_key", installation.idempotencyKey);
            json.put("synced", installation.synced);
            this.store.write("fcm_push_registration", json.toString());
        } catch (Throwable error) {
            throw sneakyThrow(error);
        }
    }

    /**
     * Updates the record only if it still has this installation id and alias, so a result for a
     * record that has since been rebound or replaced is ignored; with no stored record nothing
     * happens.
     */
    public final synchronized void markPushSynced(String installationId, String boundKeyAlias) {
        InstallationState registration = loadPushRegistration();
        if (registration == null) {
            return;
        }
        if (registration.installationId.equals(installationId) && Intrinsics.areEqual(registration.boundKeyAlias, boundKeyAlias)) {
            savePushRegistration(InstallationState.copy(registration, null, null, true, 7));
        }
    }

    /**
     * Defaults to true: a missing key, or any value other than exactly "true" or "false" (so
     * "TRUE" too), leaves notifications on, and a read error also deletes the key.
     */
    public final synchronized boolean isNotificationsEnabled() {
        boolean enabled = true;
        try {
            String raw = this.store.read("codex_notifications_enabled");
            if (raw != null) {
                Boolean value;
                if (raw.equals("true")) {
                    value = Boolean.TRUE;
                } else if (raw.equals("false")) {
                    value = Boolean.FALSE;
                } else {
                    value = null;
                }
                if (value != null) {
                    enabled = value;
                }
            }
        } catch (Exception ignored) {
            this.store.remove("codex_notifications_enabled");
        }
        return enabled;
    }

    /**
     * Returns null when no session is stored; otherwise all five fields are required and any JSON
     * error is rethrown unchecked without clearing the entry.
     */
    public final EnrollmentSession loadSession() {
        try {
            String raw = this.store.read("enrollment_session");
            if (raw == null) {
                return null;
            }
            JSONObject json = new JSONObject(raw);
            return new EnrollmentSession(Objects.requireNonNull(json.getString("server_origin")),
                    Objects.requireNonNull(json.getString("display_name")),
                    Objects.requireNonNull(json.getString("key_alias")),
                    Objects.requireNonNull(json.getString("enrollment_id")),
                    Objects.requireNonNull(json.getString("enrollment_token")));
        } catch (Throwable error) {
            throw sneakyThrow(error);
        }
    }

    /**
     * A stored mutation whose response_body is non-empty counts as finished: it is deleted and
     * null returned, so only pending ones come back as path and idempotency key.
     */
    public final ControlMutation loadControlMutation() {
        try {
            KeyValueStore store = this.store;
            String raw = store.read("control_mutation_state");
            if (raw == null) {
                return null;
            }
            JSONObject json = new JSONObject(raw);
            if (json.optString("response_body").length() > 0) {
                store.remove("control_mutation_state");
                return null;
            }
            return new ControlMutation(Objects.requireNonNull(json.getString("path")),
                    Objects.requireNonNull(json.getString("idempotency_key")));
        } catch (Throwable error) {
            throw sneakyThrow(error);
        }
    }

    // Rethrows checked JSON errors without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original Throwable leaves unchanged; callers
        // write throw sneakyThrow(error) only so the compiler sees that branch end.
        throw (T) thrown;
    }
}
