/*
 * Runs one of several roles, chosen by which method is called, through four untyped fields that
 * each method casts to the collaborator it needs: two-step device enrollment over TLS, wrapping of
 * platform action-mode callbacks and menus, cached permission checks, building a new handler from
 * four providers, and a once-only refresh. Enrollment starts with handleInitiationRequest, which
 * posts the draft and saves the returned session. handleCompletionRequest then proves the device
 * key over mutual TLS, records the certificate expiry and active alias, and clears the session.
 * Calling a method on an instance set up for another role fails with ClassCastException.
 */
package unnamed

import android.content.Context
import android.content.pm.PackageManager
import android.util.Log
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import androidx.collection.SimpleArrayMap
import java.io.IOException
import java.net.URL
import java.security.KeyManagementException
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom
import java.security.cert.CertificateException
import java.security.cert.X509Certificate
import java.util.ArrayDeque
import java.util.ArrayList
import java.util.concurrent.Executor
import javax.net.ssl.KeyManager
import javax.net.ssl.SSLContext
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.json.JSONException
import org.json.JSONObject

// The four fields hold different collaborators depending on the role an instance serves.
class EnrollmentHandler(
    @JvmField var callback: Any?,
    @JvmField var storage: Any?,
    @JvmField var data: Any?,
    @JvmField var holder: Any?,
) : ValueProvider {

    /**
     * Arguments are passed to the primary constructor by role, so the URL lands in storage and the
     * last string in callback.
     */
    constructor(storage: URL, data: Any, holder: String, callback: String) : this(callback, storage, data, holder)

    /**
     * Leaves all four fields null; getInstance fills them in.
     */
    constructor() : this(null, null, null, null)

    companion object {
            @JvmField
            var instance: EnrollmentHandler? = null

            // Lazily builds the shared instance under the class lock, with an empty ArrayDeque in
            // holder, so concurrent callers get the same object.
            @JvmStatic
            @Synchronized
            fun getInstance(): EnrollmentHandler {
                val current = instance ?: run {
                    val created = EnrollmentHandler()
                    created.callback = null
                    created.storage = null
                    created.data = null
                    created.holder = ArrayDeque<Any?>()
                    instance = created
                    created
                }
                return current
            }
        }

    /**
     * Requires storage to be an EnrollmentStateStore and callback a KeyValueStore. A response
     * missing enrollment_id, enrollment_token or state throws JSONException before anything is
     * stored.
     */
    @Throws(KeyManagementException::class, NoSuchAlgorithmException::class, JSONException::class)
    fun handleInitiationRequest(
        endpoint: ServerEndpoint,
        draft: EnrollmentDraft,
    ): StatusResult {
        // No client certificate is presented for the enrollment request.
        val mTls = SSLContext.getInstance("TLS")
        // Null key and trust managers mean default trust checks with no client key.
        mTls.init(null, null, SecureRandom())

        val api = ApiClient(endpoint, mTls, 14, false)

        val postResult = api.request(
            method = "POST",
            path = "/enroll/v1/requests",
            body = draft.requestBody,
            headers = mapOf(
                "Authorization" to "EnrollmentCode " + draft.enrollmentCode,
                "Idempotency-Key" to draft.idempotencyKey,
            ),
        )
        // The response body must be a JSON object.
        val result = JSONObject(postResult.body)
        val srvOrigin = draft.serverOrigin
        val displayName = draft.displayName
        val keyAlias = draft.keyAlias
        val enrollmentId = result.getString("enrollment_id")
        val enrollmentToken = result.getString("enrollment_token")
        val stateStore = storage as EnrollmentStateStore
        val session = JSONObject()
        session.put("server_origin", srvOrigin)
        session.put("display_name", displayName)
        session.put("key_alias", keyAlias)
        session.put("enrollment_id", enrollmentId)
        session.put("enrollment_token", enrollmentToken)
        // The session keeps the draft's server origin, while preferences below record
        // endpoint.origin.
        stateStore.store.write("enrollment_session", session.toString())
        // The draft is cleared only after the session is written, so one of the two is always
        // kept.
        stateStore.clearDraft()
        val editor = (callback as KeyValueStore).preferences.edit()
        editor.putString("server_origin", endpoint.origin)
        // commit writes synchronously and returns false on failure; error() then throws
        // IllegalStateException, although the session was already saved.
        if (!editor.commit()) {
            error("application state could not be stored")
        }
        return StatusResult(
            result.getString("state"),
            "登録申請を送信しました。既存の管理端末で承認してください",
        )
    }

    @Throws(
        IOException::class,
        KeyManagementException::class,
        KeyStoreException::class,
        NoSuchAlgorithmException::class,
        CertificateException::class,
    )
    /**
     * Requires storage as EnrollmentStateStore, callback as KeyValueStore, data as KeystoreHelper
     * and holder as UpdateChecker, plus a session saved by handleInitiationRequest.
     */
    fun handleCompletionRequest(
        endpoint: ServerEndpoint,
        session: EnrollmentSession,
    ): StatusResult {
        val stateStore = storage as EnrollmentStateStore
        val keyValueStore = callback as KeyValueStore
        val keyAlias = session.keyAlias
        val helper = data as KeystoreHelper
        val mTls = SSLContext.getInstance("TLS")
        // KeystoreKeyManager supplies the key under this alias, so the request authenticates with the
        // enrolled device key.
        mTls.init(Array<KeyManager>(1) { KeystoreKeyManager(keyAlias, helper) }, null, SecureRandom())

        val api = ApiClient(endpoint, mTls, 14, false)

        // The response is ignored; the call only checks that an mTLS connection with the device
        // key succeeds, and an exception here stops the method before any state changes.
        api.request(
            method = "GET",
            path = "/api/v1/nodes",
            body = null,
            headers = emptyMap(),
        )

        // Looked up after the request, so a missing certificate fails with a user-facing error and
        // no state changes.
        val deviceCert: X509Certificate? = KeystoreHelper.getCertificate(keyAlias)
        if (deviceCert == null) {
            error("登録後の管理端末証明書が見つかりません")
        } else {
            (holder as UpdateChecker).scheduleRenewalJob()
            val editor = keyValueStore.preferences.edit()
            editor.putString("server_origin", endpoint.origin)
            if (!editor.commit()) {
                error("application state could not be stored")
            }
            // Store the certificate's valid-until time.
            keyValueStore.saveCertificateExpiry(deviceCert.notAfter.time)
            val aliasEditor = keyValueStore.preferences.edit()
            aliasEditor.putString("active_key_alias", keyAlias)
            if (!aliasEditor.commit()) {
                error("application state could not be stored")
            }
            // Draft and session are removed only after every commit succeeds, so a failure leaves
            // the session for a retry.
            stateStore.clearDraft()
            stateStore.store.remove("enrollment_session")
            return StatusResult(
                "COMPLETED",
                "端末登録が完了し、mTLS接続を確認しました",
            )
        }
    }

    /**
     * Requires holder to be a StoreCore. A non-empty list in data routes the refresh through the
     * coordinator's lock; null or empty does a plain fetch(false). A result that is not a
     * SuccessResult throws ClassCastException, and the state is not updated.
     */
    suspend fun refresh() {
        val repository = holder as StoreCore
        val pending = data as List<*>?
        val result: SuccessResult
        if (pending != null && !pending.isEmpty()) {
            result = repository.coordinator.runLocked(LockedRefresh(repository, this)) as SuccessResult
        } else {
            result = repository.fetch(false) as SuccessResult
        }
        (holder as StoreCore).stateHolder.updateState(result)
    }

    // Reuses the wrapper already created for this action mode, if any.
    fun getActionModeWrapper(mode: ActionModeBase): ActionModeWrapper {
        // Search is by identity on mode, so an equal but distinct mode gets a new wrapper. Null
        // entries are skipped.
        val wrappers = data as ArrayList<Any?>
        val size = wrappers.size
        for (i in 0 until size) {
            val wrapper = wrappers[i] as ActionModeWrapper?
            if (wrapper != null && wrapper.mode === mode) {
                return wrapper
            }
        }
        // New wrappers are appended and kept, so later calls for the same mode return this one.
        val wrapper = ActionModeWrapper(storage as Context, mode)
        wrappers.add(wrapper)
        return wrapper
    }

    /**
     * The result is cached in data, where null means not yet checked; a denial stays cached and is
     * logged on every call while debug logging is on for that tag.
     */
    fun hasAccessNetworkStatePermission(context: Context): Boolean {
        if ((data as Boolean?) == null) {
            data = context.checkCallingOrSelfPermission("android.permission.ACCESS_NETWORK_STATE") == PackageManager.PERMISSION_GRANTED
        }
        if (!(data as Boolean) && Log.isLoggable("FirebaseMessaging", Log.DEBUG)) {
            Log.d(
                "FirebaseMessaging",
                "Missing Permission: android.permission.ACCESS_NETWORK_STATE this should normally be included by the manifest merger, but may needed to be manually added to your manifest",
            )
        }
        return data as Boolean
    }

    /**
     * Same caching as above, but the result is kept in storage.
     */
    fun hasWakeLockPermission(context: Context): Boolean {
        var granted = storage as Boolean?
        if (granted == null) {
            granted = context.checkCallingOrSelfPermission("android.permission.WAKE_LOCK") == PackageManager.PERMISSION_GRANTED
            storage = granted
        }
        if (!granted && Log.isLoggable("FirebaseMessaging", Log.DEBUG)) {
            Log.d(
                "FirebaseMessaging",
                "Missing Permission: android.permission.WAKE_LOCK this should normally be included by the manifest merger, but may needed to be manually added to your manifest",
            )
        }
        return storage as Boolean
    }

    /**
     * The platform callback receives the wrapper, never the raw mode.
     */
    fun onActionItemClicked(mode: ActionModeBase, item: MenuItem): Boolean {
        return (callback as ActionMode.Callback).onActionItemClicked(
            getActionModeWrapper(mode),
            item,
        )
    }

    /**
     * Each field must be a ValueProvider, and the first must yield an Executor. The four results
     * fill a new handler's fields in the same order, so this instance's own fields are unchanged.
     */
    override fun get(): Any {
        val executor = (callback as ValueProvider).get() as Executor
        val source = (storage as ValueProvider).get()
        val factory = (data as ValueProvider).get()
        val target = (holder as ValueProvider).get()
        return EnrollmentHandler(executor, source, factory, target)
    }

    fun onCreateActionMode(mode: ActionModeBase, menu: ActionMenu): Boolean {
        val actionCallback = callback as ActionMode.Callback
        val wrapper = getActionModeWrapper(mode)
        // holder caches one MenuWrapper per platform menu, so create and prepare pass the same
        // wrapped menu.
        val menus = holder as SimpleArrayMap<Any?, Any?>
        var wrappedMenu = menus.getOrDefault(menu, null) as Menu?
        if (wrappedMenu == null) {
            wrappedMenu = MenuWrapper(storage as Context, menu)
            menus.put(menu, wrappedMenu)
        }
        return actionCallback.onCreateActionMode(wrapper, wrappedMenu)
    }

    /**
     * Either this method or onCreateActionMode may create the wrapper first; the other reuses it.
     */
    fun onPrepareActionMode(mode: ActionModeBase, menu: ActionMenu): Boolean {
        val menus = holder as SimpleArrayMap<Any?, Any?>
        var wrappedMenu = menus.getOrDefault(menu, null) as Menu?
        if (wrappedMenu == null) {
            wrappedMenu = MenuWrapper(storage as Context, menu)
            menus.put(menu, wrappedMenu)
        }
        return (callback as ActionMode.Callback).onPrepareActionMode(getActionModeWrapper(mode), wrappedMenu)
    }

    /**
     * The wrapper stays in the list after this call.
     */
    fun onDestroyActionMode(mode: ActionModeBase) {
        (callback as ActionMode.Callback).onDestroyActionMode(getActionModeWrapper(mode))
    }

    // Describes the stored enrollment session, or else the stored draft, if any.
    fun getStoredEnrollment(): StoredEnrollment? {
        // A saved session takes precedence over a draft, because it is checked first.
        val stateStore = storage as EnrollmentStateStore
        val session = stateStore.loadSession()
        if (session != null) {
            return StoredEnrollment(
                enrollmentPhase = EnrollmentPhase.SESSION,
                srvOrigin = session.serverOrigin,
                displayName = session.displayName,
            )
        }
        val draft = stateStore.loadDraft()
        if (draft != null) {
            return StoredEnrollment(
                enrollmentPhase = EnrollmentPhase.DRAFT,
                srvOrigin = draft.serverOrigin,
                displayName = draft.displayName,
            )
        }
        return null
    }

    // Runs refresh() at most once, guarded by the mutex.
    suspend fun refreshOnce() {
        // Unlocked fast path; the check is repeated under the lock, so concurrent callers run
        // refresh at most once.
        if ((storage as CompletableJob).isCompleted) {
            return
        }
        val mutex = callback as Mutex
        mutex.withLock {
            if (!(storage as CompletableJob).isCompleted) {
                // If refresh throws, the job stays incomplete and the next call tries again.
                refresh()
                (storage as CompletableJob).complete()
            }
        }
    }
}
