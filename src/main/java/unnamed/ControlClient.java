/*
 * Calls the server's device API over TLS. buildClient reads the server origin and active key alias
 * from preferences, checks that the Keystore holds that identity, and builds an ApiClient whose
 * key manager uses the alias. Control posts go through postControl, which stores the path and an
 * idempotency key under control_mutation_state before sending and refuses a different path while
 * one is pending. Every other method checks its input before any request and then calls
 * buildClient. Checked exceptions escape unchecked through sneakyThrow.
 */
package unnamed;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;

import kotlin.collections.SetsKt;
import kotlin.text.StringsKt;

public final class ControlClient {
    /**
     * Ten fixed node, service and action triples; Arrays.asList gives a fixed-size list, so add
     * and remove throw.
     */
    public static final List<ServiceAction> KNOWN_TARGETS = Arrays.asList(new ServiceAction[]{
            new ServiceAction("main", "ssh", "start"),
            new ServiceAction("main", "gatekeeper", "start"),
            new ServiceAction("main", "gatekeeper", "stop"),
            new ServiceAction("main", "gatekeeper", "restart"),
            new ServiceAction("main", "mysql", "start"),
            new ServiceAction("main", "mysql", "stop"),
            new ServiceAction("main", "mysql", "restart"),
            new ServiceAction("vpn", "vpn", "start"),
            new ServiceAction("vpn", "vpn", "stop"),
            new ServiceAction("vpn", "vpn", "restart")
    });

    public final KeyValueStore prefs;
    public final EnrollmentStateStore stateStore;
    public final KeystoreHelper keyStore;

    public ControlClient(KeyValueStore storage, KeystoreHelper signer, EnrollmentStateStore stateStore) {
        prefs = storage;
        keyStore = signer;
        this.stateStore = stateStore;
    }

    /**
     * Throws IllegalStateException when the origin, key alias, key entry or certificate chain is
     * missing. Checked exceptions propagate unchecked.
     */
    public final ApiClient buildClient() {
        try {
            // Both checks run on every call, so a key removed from the Keystore after enrollment
            // fails here instead of at handshake.
            final String origin = prefs.preferences.getString("server_origin", null);
            if (origin == null) {
                ThrowHelper.throwIllegalState("サーバーURLが未設定です");
                return null;
            }
            final String alias = prefs.activeKeyAlias();
            if (alias == null) {
                ThrowHelper.throwIllegalState("端末が未登録です");
                return null;
            }
            if (!KeystoreHelper.loadKeyStore().isKeyEntry(alias) || KeystoreHelper.getCertificateChain(alias).length == 0) {
                ThrowHelper.throwIllegalState("登録済みのAndroid Keystore identityが見つかりません");
                return null;
            }
            final ServerEndpoint endpoint = ApiUtils.parseOrigin(origin);
            final SSLContext tls = SSLContext.getInstance("TLS");
            // A null trust-manager array makes SSLContext use the platform's default trust
            // managers for the server certificate.
            tls.init(new KeyManager[]{new KeystoreKeyManager(alias, keyStore)}, null, new SecureRandom());
            return new ApiClient(endpoint, tls, (byte) 14, false);
        } catch (Throwable thrown) {
            // The original throwable is rethrown unchanged, including checked ones such as
            // NoSuchAlgorithmException or KeyManagementException.
            throw sneakyThrow(thrown);
        }
    }

    public final JSONObject postControl(final String path) {
        try {
            // A client that cannot be built fails here, before any pending mutation is stored.
            final ApiClient api = buildClient();
            final KeyValueStore store = stateStore.store;
            ControlMutation mutation = stateStore.loadControlMutation();
            // A stored mutation for another path blocks this call with IllegalArgumentException
            // before any request is sent.
            if (mutation != null && !mutation.path.equals(path)) {
                throw new IllegalArgumentException("\u5fdc\u7b54\u4e0d\u660e\u306e\u64cd\u4f5c " + mutation.path + " \u304c\u3042\u308a\u307e\u3059\u3002\u540c\u3058\u64cd\u4f5c\u3092\u518d\u8a66\u884c\u3059\u308b\u304b\u3001\u76e3\u67fb\u78ba\u8a8d\u5f8c\u306b\u4fdd\u7559\u64cd\u4f5c\u3092\u7834\u68c4\u3057\u3066\u304f\u3060\u3055\u3044");
            }
            // A pending mutation keeps its idempotency key until the request is answered.
            if (mutation == null) {
                // Example: a first call for a path stores a JSON object with path and
                // idempotency_key; a retry after a non-ApiException failure finds it and resends
                // the same key.
                final String idempotencyKey = UUID.randomUUID().toString();
                mutation = new ControlMutation(path, idempotencyKey);
                final JSONObject state = new JSONObject();
                state.put("path", path);
                state.put("idempotency_key", idempotencyKey);
                store.write("control_mutation_state", state.toString());
            }
            final ApiResponse result;
            try {
                // Lets the compiler accept the handler below.
                if (false) {
                    throw (ApiException) null;
                }
                final Map idempotencyHeader = Collections.singletonMap("Idempotency-Key", mutation.idempotencyKey);
                result = api.request("POST", path, null, idempotencyHeader);
            } catch (final ApiException err) {
                // An ApiException discards the pending state. Any other failure leaves it
                // stored for a retry with the same key.
                store.remove("control_mutation_state");
                throw err;
            }
            // Cleared only after a response arrives, and before its body is parsed.
            store.remove("control_mutation_state");
            return new JSONObject(result.body);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static String validateUuid(final String value, final String label) {
        // The trimmed string must parse and must equal UUID.toString exactly and case-sensitively.
        // Example: " 123e4567-e89b-12d3-a456-426614174000 " returns the trimmed form, while
        // uppercase hex or short forms such as "1-1-1-1-1" parse but fail the round-trip.
        final String trimmed = StringsKt.trim(value).toString();
        final UUID uuid;
        try {
            uuid = UUID.fromString(trimmed);
        } catch (final IllegalArgumentException e) {
            throw new IllegalArgumentException(label + " \u304cUUID\u5f62\u5f0f\u3067\u306f\u3042\u308a\u307e\u305b\u3093", e);
        }
        if (!StringsKt.equals(uuid.toString(), trimmed, false)) {
            throw new IllegalArgumentException(label + " \u304c\u6b63\u898fUUID\u5f62\u5f0f\u3067\u306f\u3042\u308a\u307e\u305b\u3093");
        }
        return uuid.toString();
    }

    public final JSONObject registerPushTarget(final String id, String idempotencyKey) throws JSONException {
        final int length = id.length();
        // Accepts lengths 16 to 512 only, with no leading or trailing whitespace. Bad input
        // throws IllegalArgumentException.
        if (length < 16 || length >= 513 || !id.equals(StringsKt.trim(id).toString())) {
            ThrowHelper.throwIllegalArgument("Firebase Installation ID\u304c\u4e0d\u6b63\u3067\u3059");
            return null;
        }
        // Each character must be printable ASCII from 33 to 126, so spaces and non-ASCII
        // characters anywhere are rejected.
        for (int i = 0; i < id.length(); i++) {
            final char ch = id.charAt(i);
            if (!(33 <= ch && ch < 127)) {
                ThrowHelper.throwIllegalArgument("Firebase Installation ID\u304c\u4e0d\u6b63\u3067\u3059");
                return null;
            }
        }
        // The caller supplies the key, so it must already be a canonical UUID; no pending state is
        // stored for this request.
        idempotencyKey = validateUuid(idempotencyKey, "Idempotency-Key");
        final String body = new JSONObject().put("installation_id", id).toString();
        return new JSONObject(buildClient().request("POST", "/api/v1/devices/self/push-targets/fcm", body, Collections.singletonMap("Idempotency-Key", idempotencyKey)).body);
    }

    public final JSONObject fetchNodeMetrics(final String nodeId, final String range) {
        try {
            // Only these node ids and ranges are allowed; example path:
            // /api/v1/nodes/vpn/metrics?range=24h.
            if (!SetsKt.setOf(new String[]{"main", "vpn"}).contains(nodeId)) {
                ThrowHelper.throwIllegalArgument("\u30b5\u30fc\u30d0\u30fc\u6307\u5b9a\u304c\u4e0d\u6b63\u3067\u3059");
                return null;
            }
            if (!SetsKt.setOf(new String[]{"1h", "24h", "7d", "30d", "1y"}).contains(range)) {
                ThrowHelper.throwIllegalArgument("\u8868\u793a\u671f\u9593\u304c\u4e0d\u6b63\u3067\u3059");
                return null;
            }
            final ApiClient client = buildClient();
            final String path = "/api/v1/nodes/" + nodeId + "/metrics?range=" + range;
            return new JSONObject(client.request("GET", path, null, Collections.emptyMap()).body);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public final JSONObject approveOrDeny(final String id, final boolean isApprove) {
        // Example: an approval yields /api/v1/enrollments/<canonical uuid>/approve, sent through
        // postControl with its pending-mutation checks.
        final String path = "/api/v1/enrollments/" + validateUuid(id, "申請ID") + "/" + (isApprove ? "approve" : "deny");
        return postControl(path);
    }

    // Rethrows any throwable without declaring checked exceptions.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked and erased, so the throwable leaves as itself while callers see a
        // RuntimeException return type.
        throw (T) thrown;
    }
}
