/*
 * Bundles several unrelated helpers into one class whose `type` byte picks what `value` holds and
 * so which methods can run. Each method casts `value` to the one kind it expects, so calling it on
 * an instance built for another kind fails with a ClassCastException. The kinds are: a connection
 * map for tracked service binding, a Bundle of message parameters, a KeyValueStore for renewal
 * state, an AtomicStateFlow updated by compare-and-set, a SparseIntArray availability cache, and
 * wrappers that `get()` or the provider graph in `buildComponent` read. The companion object
 * lazily creates the shared instance and the connection tracker.
 */
package unnamed

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.res.Resources
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Parcel
import android.os.Parcelable
import android.os.SystemClock
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import android.util.SparseIntArray
import android.view.MenuItem
import android.widget.TextView

import java.io.IOException
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.NoSuchProviderException
import java.security.UnrecoverableKeyException
import java.security.cert.CertificateException
import java.util.ArrayList
import java.util.Arrays
import java.util.MissingFormatArgumentException
import java.util.NoSuchElementException
import java.util.Objects
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean

import javax.crypto.BadPaddingException
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

/**
 * The class implements many interfaces, but each override works only on an instance whose `value`
 * matches the cast inside that override.
 */
class MessagingHelper : MenuItemHoverListener, ValueProvider, RemoteCallback, DataStorage, FlowSource,
    CompletionListener, ValueObserver {

    /**
     * The tag chosen by the constructor. The first constructor reads it to pick the container, and
     * `get()` treats 11 specially.
     */
    @JvmField
    val type: Byte

    /**
     * Its runtime class depends on the constructor used. Every method casts it without a check.
     */
    @JvmField
    var value: Any? = null

    /**
     * Type 9 starts an AtomicStateFlow at UNINITIALIZED, for `currentState` and `updateState`.
     * Type 22 creates the SparseIntArray for `getPlayServicesAvailability`. Any other type gets a
     * ConcurrentHashMap, which `getConnectionTracker` relies on when it passes 1.
     */
    constructor(type: Byte) {
        this.type = type
        when (type.toInt()) {
            9 -> {
                value = AtomicStateFlow(UninitializedOutcome.UNINITIALIZED)
            }
            22 -> {
                value = SparseIntArray()
            }
            else -> {
                value = ConcurrentHashMap<Any, Any>()
            }
        }
    }

    /**
     * Wraps an existing object. `buildComponent` uses this to wrap a Context with tag 13 and a
     * provider with tag 11.
     */
    constructor(value: Any?, type: Byte) {
        this.type = type
        this.value = value
    }

    /**
     * Leaves `value` null and does not read the flag. `getSharedInstance` builds its type-0
     * instance this way.
     */
    constructor(type: Byte, flag: Boolean) {
        this.type = type
    }

    /**
     * Type 17. `loadRenewalState` and `saveRenewalState` read and write through this store.
     */
    constructor(store: KeyValueStore) {
        type = 17
        value = store
    }

    /**
     * Points the output's writer back at this helper, so `writeGroup` hands nested fields to this
     * instance through `output.writer`.
     */
    constructor(output: CodedOutput) {
        type = 7
        value = output
        output.writer = this
    }

    constructor(flag: Boolean) {
        type = 3
        value = AtomicBoolean(flag)
    }

    /**
     * The mapping is copied, so later puts or removes on the caller's Bundle are not seen by the
     * parameter getters.
     */
    constructor(bundle: Bundle) {
        type = 15
        value = Bundle(bundle)
    }

    @Suppress("UNCHECKED_CAST")
    fun bindServiceTracked(context: Context, callingClassName: String, service: Intent, serviceConnection: ServiceConnection, flags: Int, executor: Executor?): Boolean {
        val connections = this.value as ConcurrentHashMap<ServiceConnection, ServiceConnection>
        val componentName: ComponentName? = service.getComponent()
        if (componentName != null) {
            var packageName = componentName.getPackageName()
            "com.google.android.gms" == packageName
            try {
                // FLAG_STOPPED marks a force-stopped package. For such a package the method
                // returns false before any bind call.
                val info = PackageWrapper.of(context).context.getPackageManager().getApplicationInfo(packageName, 0)
                if ((info.flags and ApplicationInfo.FLAG_STOPPED) != 0) {
                    android.util.Log.w("ConnectionTracker", "Attempted to bind to a service in a STOPPED package.")
                    return false
                }
            } catch (ignored: PackageManager.NameNotFoundException) {
            }
        }
        val bound: Boolean
        if (serviceConnection is ServiceConnectionHolder) {
            // A non-null executor selects the bindService overload that delivers callbacks on that
            // executor.
            bound = if (executor != null) {
                context.bindService(service, flags, executor, serviceConnection)
            } else {
                context.bindService(service, serviceConnection, flags)
            }
        } else {
            // The map uses the connection as both key and value. A different object that is equal
            // to an existing key only triggers a warning, and the bind still proceeds.
            val previous = connections.putIfAbsent(serviceConnection, serviceConnection)
            if (previous != null && serviceConnection !== previous) {
                android.util.Log.w("ConnectionTracker", String.format("Duplicate binding with the same ServiceConnection: %s, %s, %s.", serviceConnection, callingClassName, service.getAction()))
            }
            bound = try {
                if (executor != null) {
                    context.bindService(service, flags, executor, serviceConnection)
                } else {
                    context.bindService(service, serviceConnection, flags)
                }
            } catch (e: Throwable) {
                // The two-argument remove drops the entry only if it still maps to this
                // connection. This keeps a failed bind from leaving a stale record, and the
                // exception is then rethrown.
                connections.remove(serviceConnection, serviceConnection)
                throw e
            }
            // A false result from bindService is also untracked, so the map only holds connections
            // whose bind succeeded.
            if (!bound) {
                connections.remove(serviceConnection, serviceConnection)
                return false
            }
        }
        return bound
    }

    override fun updateData(transform: BinaryCombiner, continuation: SuspendBlockBase): Any? {
        // Delegates to the wrapped DataStorage, passing the caller's transform inside an
        // UpdateTransform tagged 0.
        return (value as DataStorage).updateData(UpdateTransform(transform, null, 0.toByte()), continuation)
    }

    override fun accept(client: Any?, completion: Any?) {
        // Writes a presence int, 0 for a null payload or 1 followed by the payload, after the
        // interface token. It then sends transaction 1 one-way, so there is no reply parcel.
        val task = completion as Task
        val service: ServiceProxy = (client as ServiceClient).getService() as ServiceProxy
        val payload = this.value as Parcelable?
        val parcel = Parcel.obtain()
        parcel.writeInterfaceToken(service.descriptor)
        if (payload == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            payload.writeToParcel(parcel, 0)
        }
        try {
            // One-way transaction with code 1
            service.remote.transact(1, parcel, null, IBinder.FLAG_ONEWAY)
        } finally {
            // Recycled in finally, so the pooled parcel is returned even when transact throws. In
            // that case no result is set on the task.
            parcel.recycle()
        }
        // For a one-way call this marks only that the parcel was handed to the binder, not that
        // the remote side processed it.
        task.setResult(null)
    }

    override fun onComplete(task: Task) {
        (value as CountDownLatch).countDown()
    }

    override fun getData(): FlowSource {
        return (value as DataStorage).getData()
    }

    fun buildComponent(): RuntimeComponent {
        // Needs a Context in `value`. It builds a graph of providers in dependency order: later
        // steps read fields of `component` that earlier steps set, so reordering the assignments
        // would pass nulls into the factories.
        val context = this.value as Context?
        if (context == null) {
            throw IllegalStateException(Context::class.java.getCanonicalName() + " must be set")
        }
        val component = RuntimeComponent()
        component.executorProvider = CachingProvider.of(SharedConstants.DEFAULT_PROVIDER)
        // Tag 13 falls to the else branch of `get()`, so this provider returns the Context itself.
        val contextProvider = MessagingHelper(context, 13.toByte())
        component.contextProvider = contextProvider
        val contextAdapter = TaggedWrapper(contextProvider, 6.toByte())
        component.registryProvider = CachingProvider.of(TaggedPair(contextProvider, contextAdapter, 16.toByte(), false))
        val sharedContext = component.contextProvider
        component.nameProvider = TaggedWrapper(sharedContext, 14.toByte())
        // Tag 11 makes `get()` return the package name of the Context from `sharedContext`.
        val packageNameProvider = CachingProvider.of(MessagingHelper(sharedContext, 11.toByte()))
        val nameProvider = component.nameProvider
        val storeProvider = CachingProvider.of(TaggedPair(nameProvider, packageNameProvider, 21.toByte(), false))
        component.storeProvider = storeProvider
        val factory = TaggedFactory(15.toByte())
        val schedulerContext = component.contextProvider
        val schedulerSource = TaggedTriple(schedulerContext, storeProvider, factory, 9.toByte())
        val executorProvider = component.executorProvider
        val registryProvider = component.registryProvider
        // The same storeProvider fills several constructor slots of the scheduler and uploader
        // factories.
        val scheduler = SchedulerFactory(executorProvider, registryProvider, schedulerSource, storeProvider, storeProvider)
        val uploader = UploaderFactory(schedulerContext, registryProvider, storeProvider, schedulerSource, executorProvider, storeProvider, storeProvider)
        val initializer = EnrollmentHandler(executorProvider, storeProvider, schedulerSource, storeProvider)
        component.runtimeProvider = CachingProvider.of(TaggedTriple(scheduler, uploader, initializer, 14.toByte()))
        return component
    }

    override fun onItemHoverExit(menu: ActionMenu, item: MenuItem) {
        (this.value as CascadingPopup).handler.removeCallbacksAndMessages(menu)
    }

    fun getBooleanParam(key: String): Boolean {
        // True for "1" or any case of "true". A missing key gives false, since
        // `parseBoolean(null)` is false.
        val string: String? = getRawParam(key)
        return "1" == string || java.lang.Boolean.parseBoolean(string)
    }

    override fun get(): Any? {
        // Type 11 reads a Context from the wrapped provider and returns its package name. A null
        // name goes to `ThrowHelper.throwNullPointer`. Every other type returns `value` unchanged.
        when (type.toInt()) {
            11 -> {
                var packageName: String? = ((value as ValueProvider).get() as Context).getPackageName()
                if (packageName == null) {
                    ThrowHelper.throwNullPointer("Cannot return null from a non-@Nullable @Provides method")
                    packageName = null
                }
                return packageName
            }
            else -> return value
        }
    }

    fun currentState(): Outcome? {
        // Reads the state field with a volatile load through Unsafe and maps the NULL_MARKER
        // sentinel back to null.
        val holder = value as AtomicStateFlow
        val nullMarker = SharedConstants.NULL_MARKER
        val current = UnsafeAccess.UNSAFE.getObjectVolatile(holder, AtomicStateFlow.STATE_OFFSET)
        return (if (current === nullMarker) null else current) as Outcome?
    }

    override fun onChanged(changed: Any?) {
        // Each new message cancels the pending reset, shows the text if `helpText` exists, and
        // restarts a 2000 ms timer. Messages at 0 ms and 1500 ms lead to one reset at 3500 ms.
        val text = changed as CharSequence?
        val fragment = this.value as FingerprintFragment
        val handler: Handler = fragment.handler

        val hideRunnable = fragment.resetRunnable
        handler.removeCallbacks(hideRunnable)

        val textView: TextView? = fragment.helpText
        if (textView != null) {
            textView.text = text
        }
        handler.postDelayed(hideRunnable, 2000L)
    }

    override fun onItemHoverEnter(menu: ActionMenu, item: MenuItem) {
        // Cancels every pending callback (a null token matches all), then looks up the hovered
        // menu among the open popups by identity. The runnable is posted only if the menu is
        // found.
        val popup = this.value as CascadingPopup
        val handler: Handler = popup.handler
        handler.removeCallbacksAndMessages(null)
        val popups: ArrayList<*> = popup.popups
        val size = popups.size
        var index = 0
        // A linear search that leaves `index` at -1 when no PopupInfo holds this menu.
        while (true) {
            if (index >= size) {
                index = -1
                break
            }
            if (menu === (popups[index] as PopupInfo).menu) {
                break
            }
            index++
        }
        if (index == -1) {
            return
        }
        index++
        val next: PopupInfo? = if (index < popups.size) popups[index] as PopupInfo else null
        // Passes the popup after the hovered one, or null when it is the last. With [A, B],
        // hovering A passes B and hovering B passes null. The menu is the token, so onItemHoverExit
        // can cancel this.
        handler.postAtTime(HoverRunnable(this, next, item, menu), menu, SystemClock.uptimeMillis() + 200L)
    }

    override fun collect(sink: FlowSink, continuation: ContinuationFrame): Any? {
        // Reuse the caller's frame when it is resuming this call, otherwise start a new one
        val frame: CollectContinuation
        // Bit `Int.MIN_VALUE` in `label` marks a resume call. It is cleared before the switch, and
        // the same frame object is reused.
        if (continuation is CollectContinuation && (continuation.label and Int.MIN_VALUE) != 0) {
            continuation.label = continuation.label - Int.MIN_VALUE
            frame = continuation
        } else {
            frame = CollectContinuation(this, continuation)
        }
        val result = frame.result
        val unit = Unit
        val collector: ContinuationFrame
        when (frame.label) {
            0 -> {
                CoroutineSupport.throwOnFailure(result)
                // Created only on the first entry. It is released on every exit path: after
                // `combine` finishes, or when `combine` or the resumed result throws.
                val checked = CheckedCollector(sink, Objects.requireNonNull(frame.context))
                val outcome: Any?
                try {
                    frame.collector = checked
                    frame.label = 1
                    outcome = (value as BinaryCombiner).combine(checked, frame)
                } catch (e: Throwable) {
                    checked.release()
                    throw e
                }
                val suspended = COROUTINE_SUSPENDED
                // Reduces to `outcome === COROUTINE_SUSPENDED`. On suspension the collector stays
                // in the frame and is released later by the label-1 branch.
                if ((if (outcome !== suspended) unit else outcome) === suspended) {
                    return suspended
                }
                collector = checked
            }
            1 -> {
                collector = frame.collector as ContinuationFrame
                try {
                    CoroutineSupport.throwOnFailure(result)
                } catch (e: Throwable) {
                    collector.release()
                    throw e
                }
            }
            else -> {
                // Only labels 0 and 1 exist. Any other label means the frame was resumed without a
                // first invoke.
                ThrowHelper.throwIllegalState("call to 'resume' before 'invoke' with coroutine")
                return null
            }
        }
        collector.release()
        return unit
    }

    fun getIntParam(key: String): Int? {
        // A missing or empty value gives null. A non-integer such as "1.5" logs a warning and also
        // gives null, while "12" gives 12.
        val string: String? = getRawParam(key)
        if (!TextUtils.isEmpty(string)) {
            try {
                return string!!.toInt()
            } catch (e: NumberFormatException) {
                Log.w(
                    "NotificationParams",
                    "Couldn't parse value of ${stripNotificationPrefix(key)}($string) into an int"
                )
                return null
            }
        }
        return null
    }

    fun getJsonArrayParam(key: String): JSONArray? {
        // Parses the whole value as a JSON array. Malformed text is logged and mapped to null, the
        // same as a missing key.
        val string: String? = getRawParam(key)
        if (!TextUtils.isEmpty(string)) {
            try {
                return JSONArray(string!!)
            } catch (e: JSONException) {
                Log.w(
                    "NotificationParams",
                    "Malformed JSON for key ${stripNotificationPrefix(key)}: $string, falling back to default"
                )
                return null
            }
        }
        return null
    }

    fun getLocalizedParam(resources: Resources, packageName: String, key: String): String? {
        // A literal value under `key` wins. Otherwise `key_loc_key` names a string resource in
        // `packageName`, formatted with `key_loc_args` when present. For example, a resource "%1$s
        // new" with args ["5"] gives "5 new".
        var string: String? = getRawParam(key)
        if (!TextUtils.isEmpty(string)) {
            return string
        }
        val locKey: String? = getRawParam("${key}_loc_key")
        if (TextUtils.isEmpty(locKey)) {
            return null
        }
        val id: Int = resources.getIdentifier(locKey, "string", packageName)
        // `getIdentifier` returns 0 when no resource of that name exists, and then the method
        // returns null.
        if (id == 0) {
            Log.w(
                "NotificationParams",
                "${stripNotificationPrefix("${key}_loc_key")} resource not found: $key Default value will be used."
            )
            return null
        }
        val localizationArgs: JSONArray? = getJsonArrayParam("${key}_loc_args")
        val args: Array<String?>? = if (localizationArgs == null) {
            null
        } else {
            val size: Int = localizationArgs.length()
            val result = arrayOfNulls<String?>(size)
            run {
                var i = 0
                while (i < size) {
                    // `optString` turns non-string elements to text, so a JSON number 5 becomes
                    // "5".
                    result[i] = localizationArgs.optString(i)
                    ++i
                }
            }
            result
        }
        return if (args == null) {
            // Without an args array the raw resource string is returned, so any placeholders stay
            // unformatted.
            resources.getString(id)
        } else try {
            resources.getString(id, *args)
        } catch (e: MissingFormatArgumentException) {
            Log.w(
                "NotificationParams",
                "Missing format argument for ${stripNotificationPrefix(key)}: ${Arrays.toString(args)} Default value will be used.",
                e
            )
            null
        }
    }

    fun getRawParam(key: String): String? {
        // The legacy key is tried only when the exact key is absent and starts with "gcm.n.". For
        // example, "gcm.n.title" falls back to "gcm.notification.title". The result is null if
        // neither key holds a String.
        val bundle = this.value as Bundle
        var actualKey: String = key
        // Fall back to the legacy "gcm.notification." prefix
        if (!bundle.containsKey(key) && actualKey.startsWith("gcm.n.")) {
            val oldKey: String = actualKey.replace("gcm.n.", "gcm.notification.")
            if (bundle.containsKey(oldKey)) {
                actualKey = oldKey
            }
        }
        return bundle.getString(actualKey)
    }

    fun toAnalyticsBundle(): Bundle {
        // Keeps in a copy only the keys starting with "google.c.a." and the key "from". The loop
        // iterates the source's keys while removing from the copy, so the set being iterated is
        // never modified.
        val source = this.value as Bundle
        val bundle = Bundle(source)
        for (key in source.keySet()) {
            if (!key.startsWith("google.c.a.") && key != "from") {
                bundle.remove(key)
            }
        }
        return bundle
    }

    @Throws(
        IOException::class, InvalidAlgorithmParameterException::class, InvalidKeyException::class,
        KeyStoreException::class, NoSuchAlgorithmException::class, NoSuchProviderException::class,
        UnrecoverableKeyException::class, CertificateException::class, BadPaddingException::class,
        IllegalBlockSizeException::class, NoSuchPaddingException::class, JSONException::class
    )
    fun loadRenewalState(): RenewalState? {
        // Returns null when nothing is stored. A missing field throws JSONException, and an
        // unknown phase name throws IllegalArgumentException from `valueOf`.
        val stored = (this.value as KeyValueStore).read("certificate_renewal_state")
        if (stored != null) {
            val json = JSONObject(stored)
            val phase = RenewalPhase.valueOf(json.getString("phase"))
            val activeAlias = json.getString("active_alias")
            val pendingAlias = json.getString("pending_alias")
            // The flag and the charset must match saveRenewalState, or the body decodes
            // differently.
            val bytes = Base64.decode(json.getString("request_body_base64"), Base64.NO_WRAP)
            val requestBody = String(bytes, Charsets.UTF_8)
            val renewalKey = json.getString("renewal_idempotency_key")
            val completionKey = json.getString("completion_idempotency_key")
            return RenewalState(phase, activeAlias, pendingAlias, requestBody, renewalKey, completionKey)
        }
        return null
    }

    @Throws(JSONException::class)
    fun saveRenewalState(state: RenewalState) {
        val store = this.value as KeyValueStore
        val json = JSONObject()
        json.put("phase", state.phase.name)
        json.put("active_alias", state.activeAlias)
        json.put("pending_alias", state.pendingAlias)
        val bytes = state.requestBody.toByteArray(Charsets.UTF_8)
        json.put("request_body_base64", Base64.encodeToString(bytes, Base64.NO_WRAP))
        json.put("renewal_idempotency_key", state.renewalIdempotencyKey)
        json.put("completion_idempotency_key", state.completionIdempotencyKey)
        store.write("certificate_renewal_state", json.toString())
    }

    /**
     * This is a compare-and-set loop: if the state changed between the read and compareAndSet, it
     * recomputes. An uninitialized or failed state is always replaced. A SuccessResult is
     * replaced only by a higher version, so version 3 over version 3 keeps the old one. A
     * FinalOutcome is kept. Anything else, including null, throws.
     */
    fun updateState(newState: Outcome) {
        val holder = this.value as AtomicStateFlow
        var expected: Any?
        var update: Any?
        do {
            // NULL_MARKER represents null inside the field. The read is turned into a real null
            // for the type checks.
            update = SharedConstants.NULL_MARKER
            expected = UnsafeAccess.UNSAFE.getObjectVolatile(holder, AtomicStateFlow.STATE_OFFSET)
            if (expected === update) {
                expected = null
            }
            var current = expected as Outcome?
            if (if (current is FailureResult) false else current != UninitializedOutcome.UNINITIALIZED) {
                if (current !is SuccessResult) {
                    if (current !is FinalOutcome) {
                        throw NoWhenBranchMatchedException()
                    }
                } else if (newState.version > current.version) {
                    // Only a newer version replaces the current data
                    current = newState
                }
            } else {
                current = newState
            }
            if (expected == null) {
                // Turns null back into the marker, because compareAndSet compares against the
                // object actually stored.
                expected = update
            }
            if (current != null) {
                // When the current state is kept, the same object is written back. The CAS still
                // fails and retries if another thread replaced it after the read.
                update = current
            }
        } while (!holder.compareAndSet(expected, update))
    }

    @Suppress("UNCHECKED_CAST")
    fun unbindServiceTracked(context: Context, serviceConnection: ServiceConnection) {
        val connections = this.value as ConcurrentHashMap<ServiceConnection, ServiceConnection>
        if (serviceConnection !is ServiceConnectionHolder && connections.containsKey(serviceConnection)) {
            try {
                val tracked = connections[serviceConnection] as ServiceConnection
                try {
                    context.unbindService(tracked)
                } catch (e: IllegalArgumentException) {
                } catch (e: IllegalStateException) {
                } catch (e: NoSuchElementException) {
                }
            } finally {
                connections.remove(serviceConnection)
            }
            return
        }
        try {
            context.unbindService(serviceConnection)
        } catch (e: IllegalArgumentException) {
        } catch (e: IllegalStateException) {
        } catch (e: NoSuchElementException) {
        }
    }

    @Throws(IOException::class)
    fun writeGroup(fieldNumber: Int, message: Any?, schema: MessageSchema) {
        val output = this.value as CodedOutput
        val fieldSet = message as FieldSet
        // Wire types 3 and 4 open and close a group
        output.writeTag(fieldNumber, 3)
        // Nested fields are written between the two tags through `output.writer`, which the
        // CodedOutput constructor of this class points at its wrapper.
        schema.writeTo(fieldSet, output.writer)
        output.writeTag(fieldNumber, 4)
    }

    /**
     * Results are cached by the value of `client.getMinApkVersion()`. On a miss, a cached 0 under any larger key
     * is reused without querying ApiAvailability. For example, with {12 → 0} cached, key 10 gives
     * 0.
     */
    fun getPlayServicesAvailability(context: Context, client: ServiceClient): Int {

        Objects.requireNonNull(context)
        Objects.requireNonNull(client)

        val minApkVersion = client.getMinApkVersion()
        val lookupCache = this.value as SparseIntArray

        synchronized(lookupCache) {
            // -1 marks a missing entry. The lock is released between this lookup and the compute
            // below, so two concurrent misses for one key can each compute a status, and each puts
            // its result.
            val cached = lookupCache[minApkVersion, -1]
            if (cached != -1) return cached
        }
        val cache = this.value as SparseIntArray
        synchronized(cache) {
            var status = -1
            run {
                var index = 0
                while (true) {
                    if (index >= cache.size()) {
                        break
                    }
                    val keyAt = cache.keyAt(index)
                    // Only a cached 0 under a larger key is reused. With {12 → 2} cached, key 10
                    // still queries ApiAvailability.
                    if (keyAt > minApkVersion && cache.get(keyAt) == 0) {
                        status = 0
                        break
                    }
                    index++
                }
            }
            if (status == -1) {
                status = ApiAvailability.DEFAULT.getAvailabilityStatus(context, minApkVersion)
            }
            // Stores the result, including a reused 0, under this exact key, so the next call
            // returns from the first lookup.
            cache.put(minApkVersion, status)
            return status
        }
    }

    companion object {
        @JvmField
        var sharedInstance: MessagingHelper? = null

        @Volatile
        @JvmField
        var connectionTracker: MessagingHelper? = null

        @JvmField
        val DEFAULT_CONFIG = ConfigSnapshot(0, false, false, 0, 0)

        @JvmField
        val LOCK = Any()

        @JvmStatic
        fun getSharedInstance(): MessagingHelper {
            synchronized(MessagingHelper::class.java) {
                var instance = sharedInstance
                if (instance == null) {
                    instance = MessagingHelper(0.toByte(), false)
                    sharedInstance = instance
                }
                return instance
            }
        }

        @JvmStatic
        fun getConnectionTracker(): MessagingHelper {
            if (connectionTracker == null) {
                synchronized(LOCK) {
                    if (connectionTracker == null) {
                        connectionTracker = MessagingHelper(1.toByte())
                    }
                }
            }
            val tracker = connectionTracker
            Objects.requireNonNull(tracker)
            return tracker!!
        }

        @JvmStatic
        fun isNotification(bundle: Bundle): Boolean {
            // Unlike `getRawParam`, both keys are checked. If "gcm.n.e" is "0" and
            // "gcm.notification.e" is "1", this returns true.
            return "1" == bundle.getString("gcm.n.e")
                    || "1" == bundle.getString("gcm.n.e".replace("gcm.n.", "gcm.notification."))
        }

        @JvmStatic
        fun stripNotificationPrefix(key: String): String {
            // "gcm.n." is six characters long, so "gcm.n.title" becomes "title". Keys with the
            // legacy prefix are returned unchanged.
            return if (key.startsWith("gcm.n.")) key.substring(6) else key
        }
    }
}
