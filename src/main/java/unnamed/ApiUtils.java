/*
 * Collects static helpers: argument and thread checks, blocking waits on Task objects, wakeful
 * service start and completion, font-family XML parsing, registration-code and server-origin
 * validation, and low-level coroutine resume and run-blocking loops. The wakeful pair shares the
 * static lock and the lazily created wakeLockHolder. startWakefulService must run first to mark an
 * intent, and completeWakefulIntent releases only for intents marked that way. The Task waits
 * check the calling thread first, then either read a finished task at once or block on a latch.
 * Checked exceptions from coroutine, dispatch and wait code leave unchanged through sneakyThrow.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.TypedValue;
import android.util.Xml;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.locks.LockSupport;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import android.provider.FontRequest;

import androidx.core.app.NotificationManagerCompat;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.ContinuationInterceptor;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.ClassReference;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlinx.coroutines.CompletedExceptionally;
import kotlinx.coroutines.CoroutineContextKt;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineId;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.DebugKt;
import kotlinx.coroutines.DispatchException;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.EventLoop;
import kotlinx.coroutines.Incomplete;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobSupportKt;
import kotlinx.coroutines.ThreadLocalEventLoop;
import kotlinx.coroutines.UndispatchedCoroutine;
import kotlinx.coroutines.internal.DispatchedContinuation;
import kotlinx.coroutines.internal.Symbol;
import kotlinx.coroutines.internal.ThreadContextKt;

/**
 * Implements Lifecycle with empty callbacks; apart from lookupFactory, every helper here is
 * static.
 */
public abstract class ApiUtils implements Lifecycle {
    public static final Symbol resumeToken;
    public static final Symbol undefinedToken;
    public static final Symbol reusableClaimedToken;
    public static final StateHolder emptyState;
    public static StateHolder cache;
    /**
     * Held around each read and update of wakeLockHolder and the wakeful extra in
     * startWakefulService and completeWakefulIntent.
     */
    public static final Object lock;
    /**
     * Null until ensureWakeLockHolder first runs, then shared by every later start and completion.
     */
    public static WakeLockHolder wakeLockHolder;

    static {
        resumeToken = new Symbol("RESUME_TOKEN");
        undefinedToken = new Symbol("UNDEFINED");
        reusableClaimedToken = new Symbol("REUSABLE_CLAIMED");
        emptyState = new StateHolder(null, null, null, (byte) 7);
        lock = new Object();
    }

    /**
     * Any failure from the dispatcher is wrapped in DispatchException carrying the dispatcher and
     * context, and the outer catch rethrows it without a checked declaration.
     */
    public static final void dispatchSafely(CoroutineDispatcher dispatcher, CoroutineContext context, Runnable block) {
        try {
            try {
                dispatcher.dispatch(context, block);
                return;
            } catch (Throwable e) {
                throw new DispatchException(e, dispatcher, context);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Expects the parser to sit on a START_TAG and consumes events up to that element's matching
     * END_TAG, so nested children are skipped too. Depth starts at 1 for the open tag; for
     * <a><b/></a> it becomes 2 at <b>, 1 at </b> and 0 at </a>, ending the loop.
     */
    public static void skipElement(XmlPullParser parser) throws IOException, XmlPullParserException {
        int depth = 1;
        while (depth > 0) {
            switch (parser.next()) {
                case XmlPullParser.START_TAG -> depth++;
                case XmlPullParser.END_TAG -> depth--;
            }
        }
    }

    /**
     * Marks the intent with the wakeful extra and starts the service, acquiring the wake lock at
     * most once per intent. The old flag is read before it is overwritten, so an intent already
     * marked true is not given a second acquire.
     */
    public static ComponentName startWakefulService(Context context, Intent intent) {
        synchronized (lock) {
            ensureWakeLockHolder(context);
            boolean wakefulFlag =
                    intent.getBooleanExtra("com.google.firebase.iid.WakeLockHolder.wakefulintent", false);
            intent.putExtra("com.google.firebase.iid.WakeLockHolder.wakefulintent", true);
            ComponentName component = context.startService(intent);
            // When no service is started the method returns null without acquiring, though the
            // extra stays set on the caller's intent.
            if (component == null) {
                return null;
            }
            if (!wakefulFlag) {
                wakeLockHolder.acquire();
            }
            return component;
        }
    }

    /**
     * Builds start up to end - 1 with step 1. An end of Integer.MIN_VALUE gives EMPTY because end
     * - 1 would wrap to MAX_VALUE; for example (2, 5) gives 2..4.
     */
    public static IntRange createIntRange(int start, int end) {
        return (end <= Integer.MIN_VALUE) ? IntRange.EMPTY : new IntRange(start, end - 1, 1);
    }

    /**
     * Both await methods call this only once the task is complete. Success is checked first, then
     * the canceled flag gives CancellationException, and any other outcome wraps getException() in
     * ExecutionException.
     */
    public static Object getResultOrThrow(final Task task) throws ExecutionException {
        if (task.isSuccessful()) {
            return task.getResult();
        } else if (task.canceled) {
            throw new CancellationException("Task is already canceled");
        }
        throw new ExecutionException(task.getException());
    }

    /**
     * Blocks until task completes. On the main thread or on a looper thread named
     * "GoogleApiHandler" it throws IllegalStateException. The completion listeners are posted to the
     * main thread, so waiting there could never be released.
     */
    public static Object awaitResult(final Task task) {
        try {
            // Compares the main looper with this thread's looper; a thread with no looper gets
            // null here and passes this check.
            if (Looper.getMainLooper() == Looper.myLooper()) {
                ThrowHelper.throwIllegalState("Must not be called on the main application thread");
                return null;
            } else {
                Looper current = Looper.myLooper();
                if (current != null && Objects.equals(current.getThread().getName(), "GoogleApiHandler")) {
                    ThrowHelper.throwIllegalState("Must not be called on GoogleApiHandler thread.");
                    return null;
                } else {
                    checkNotNullWithMessage(task, "Task must not be null");

                    // A finished task is read at once, with no listener or latch.
                    if (task.isComplete()) {
                        return getResultOrThrow(task);
                    } else {
                        // cond is registered as complete, success and error listener on the
                        // main-thread executor, and its value is the CountDownLatch awaited below.
                        ProviderHolder cond = new ProviderHolder((byte) 19);
                        DelegatingExecutor mainExec = DelegatingExecutor.MAIN_THREAD;

                        task.addOnCompleteListener(mainExec, cond);
                        TaskListeners listeners = task.listeners;
                        listeners.add(new TaskListener(mainExec, (SuccessListener) cond));
                        task.flushListeners();

                        listeners.add(new TaskListener(mainExec, (ErrorListener) cond));
                        task.flushListeners();

                        ((CountDownLatch) cond.value).await();
                        // Reached only once the latch count hits zero; the outcome is then read
                        // through getResultOrThrow.
                        return getResultOrThrow(task);
                    }
                }
            }
        } catch (Throwable thrown) {
            // InterruptedException from await and the checked ExecutionException leave here
            // undeclared.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Same flow as awaitResult but bounded by a timeout, and it declares its checked exceptions
     * instead of routing them through sneakyThrow.
     */
    public static Object awaitResultTimeout(Task task, long timeout)
            throws InterruptedException, ExecutionException, TimeoutException {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            ThrowHelper.throwIllegalState("Must not be called on the main application thread");
            return null;
        } else {
            Looper current = Looper.myLooper();
            if (current != null && Objects.equals(current.getThread().getName(), "GoogleApiHandler")) {
                ThrowHelper.throwIllegalState("Must not be called on GoogleApiHandler thread.");
                return null;
            } else {
                checkNotNullWithMessage(task, "Task must not be null");
                // The unit is fixed here, so callers always pass seconds; a timeout of 5 waits at
                // most five seconds.
                TimeUnit timeUnit = TimeUnit.SECONDS;
                checkNotNullWithMessage(timeUnit, "TimeUnit must not be null");

                if (task.isComplete()) {
                    return getResultOrThrow(task);
                } else {
                    ProviderHolder cond = new ProviderHolder((byte) 19);
                    DelegatingExecutor executors = DelegatingExecutor.MAIN_THREAD;

                    task.addOnCompleteListener(executors, cond);
                    TaskListeners listeners = task.listeners;
                    listeners.add(new TaskListener(executors, (SuccessListener) cond));
                    task.flushListeners();

                    listeners.add(new TaskListener(executors, (ErrorListener) cond));
                    task.flushListeners();

                    // await returns false when the time runs out, which becomes TimeoutException;
                    // true means the latch reached zero and the task's outcome is read.
                    if (!((CountDownLatch) cond.value).await(timeout, timeUnit)) {
                        throw new TimeoutException("Timed out waiting for Task");
                    } else {
                        return getResultOrThrow(task);
                    }
                }
            }
        }
    }

    /**
     * Returns the new Task at once; the callable runs later on the executor inside a CallableTask
     * that holds both.
     */
    public static Task submitCallable(Executor executor, Callable callable) {
        checkNotNullWithMessage(executor, "Executor must not be null");
        Task task = new Task();
        executor.execute(new CallableTask(task, callable, (byte) 17, false));

        return task;
    }

    /**
     * Creates the holder only when none exists and turns on reference counting under the holder's
     * own lock. startWakefulService calls it while holding the class lock.
     */
    public static void ensureWakeLockHolder(Context context) {
        if (wakeLockHolder == null) {
            wakeLockHolder = new WakeLockHolder(context);
            WakeLockHolder wl = wakeLockHolder;
            synchronized (wl.lock) {
                wl.referenceCounted = true;
            }
        }
    }

    /**
     * Throws IllegalArgumentException when condition is false. Note that the message comes first.
     */
    public static void checkTrue(String message, boolean condition) {
        if (condition) {
        } else {
            ThrowHelper.throwIllegalArgument(message);
        }
    }

    /**
     * Passes only when the calling thread's looper is the handler's looper; otherwise the message
     * names both threads, with fixed text standing in when the caller has no looper.
     */
    public static void checkCalledOnLooper(Handler handler) {
        Looper currentLooper = Looper.myLooper();
        Looper looper = handler.getLooper();
        if (currentLooper != looper) {
            String name = "null current looper";
            if (currentLooper != null) {
                name = currentLooper.getThread().getName();
            }
            String handlerThreadName = looper.getThread().getName();
            // The builder capacity is a size hint: 35 is the length of the two fixed fragments (18
            // + 17) and 1 is the closing period; String.valueOf turns a null name into "null".
            int handlerNameLength = String.valueOf(handlerThreadName).length();
            int currentNameLength = String.valueOf(name).length();
            throw new IllegalStateException(new StringBuilder(handlerNameLength + 35 + currentNameLength + 1).append("Must be called on ")
                    .append(handlerThreadName).append(" thread, but got ").append(name).append(".").toString());
        }
    }

    /**
     * Rejects null and zero-length strings; a string of spaces passes, since TextUtils.isEmpty
     * does not trim.
     */
    public static void checkNotEmpty(String string) {
        if (!TextUtils.isEmpty(string)) {
            return;
        }
        ThrowHelper.throwIllegalArgument("Given String is empty or null");
    }

    public static void checkNotEmptyWithMessage(String string, String message) {
        if (!TextUtils.isEmpty(string)) {
            return;
        }
        ThrowHelper.throwIllegalArgument(message);
    }

    public static void checkNotNull(Object reference) {
        if (reference != null) {
        } else {
            ThrowHelper.throwNullPointer("null reference");
        }
    }

    public static void checkNotNullWithMessage(Object reference, String message) {
        if (reference != null) {
            return;
        }
        ThrowHelper.throwNullPointer(message);
    }

    /**
     * Below API level TIRAMISU, POST_NOTIFICATIONS is not a runtime permission, so the result
     * comes from whether notifications are enabled. Every other case asks the context, using this
     * process's pid and uid.
     */
    public static int checkPermission(Context context, String perm) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU &&
                TextUtils.equals("android.permission.POST_NOTIFICATIONS", perm)) {
            if (new NotificationManagerCompat(context).notificationManager.areNotificationsEnabled()) {
                return PackageManager.PERMISSION_GRANTED;
            }
            return PackageManager.PERMISSION_DENIED;
        }
        return context.checkPermission(perm, android.os.Process.myPid(), android.os.Process.myUid());
    }

    /**
     * Undoes one startWakefulService. It releases only if a holder exists and the intent carries
     * the extra as true, then clears the extra, so a second call for the same intent releases
     * nothing.
     */
    public static void completeWakefulIntent(Intent intent) {
        synchronized (lock) {
            if (wakeLockHolder != null && intent.getBooleanExtra("com.google.firebase.iid.WakeLockHolder.wakefulintent", false)) {
                intent.putExtra("com.google.firebase.iid.WakeLockHolder.wakefulintent", false);
                wakeLockHolder.release();
            }
        }
    }

    /**
     * Both this and forResult return a task that is already complete before the caller sees it.
     */
    public static Task failedTask(Exception exception) {
        Task task = new Task();
        task.setException(exception);
        return task;
    }

    public static Task forResult(Object result) {
        Task task = new Task();
        task.setResult(result);
        return task;
    }

    /**
     * Maps a primitive Class to its wrapper: int gives Integer and void gives Void. Reference
     * types come back unchanged, as does any primitive name not listed.
     */
    public static final Class boxPrimitiveClass(final ClassReference classRef) {
        final Class type = classRef.getJClass();
        if (!type.isPrimitive()) {
            return type;
        }
        switch (type.getName()) {
            case "int" -> {
                return Integer.class;
            }
            case "byte" -> {
                return Byte.class;
            }
            case "boolean" -> {
                return Boolean.class;
            }
            case "char" -> {
                return Character.class;
            }
            case "void" -> {
                return Void.class;
            }
            case "double" -> {
                return Double.class;
            }
            case "long" -> {
                return Long.class;
            }
            case "float" -> {
                return Float.class;
            }
            case "short" -> {
                return Short.class;
            }
        }
        return type;
    }

    /**
     * Widens Character.isWhitespace with isSpaceChar, so no-break spaces such as U+00A0, which
     * isWhitespace excludes, also count.
     */
    public static final boolean isWhitespaceLike(char c) {
        return Character.isWhitespace(c) || Character.isSpaceChar(c);
    }

    // Accepts 40 digits, either plain or in groups of four separated by hyphens.
    public static String normalizeCode(String raw) {
        // Null is treated as an empty string, which fails both length checks and is rejected.
        if (raw == null)
            raw = "";

        int len = raw.length();
        // The digit scan runs only for length 40; any other length leaves allDigits false and
        // falls through to the grouped form.
        boolean allDigits = len == 40;
        for (int i = 0; len == 40 && i < raw.length(); i++) {
            char c = raw.charAt(i);
            // Only ASCII 0 to 9 count; other Unicode digits fail.
            if (c < '0' || c >= '0' + 10) {
                allDigits = false;
                break;
            }
        }
        if (allDigits) {
            return raw;
        }

        // 49 is 40 digits plus the 9 hyphens between ten groups of four.
        if (raw.length() != 49) {
            ThrowHelper.throwIllegalArgument("登録コードは数字40桁（4桁区切り）で入力してください");
            return null;
        }
        StringBuilder sb = new StringBuilder(40);
        for (int i = 0; i < raw.length(); i++) {
            char c = raw.charAt(i);
            // Positions counted from 1 that are 5, 10, up to 45 must be hyphens and are dropped,
            // so "1234-5678-…" keeps 12345678… and ends with exactly 40 digits.
            int position = i + 1;
            if (position % 5 == 0) {
                if (c != '-') {
                    ThrowHelper.throwIllegalArgument("登録コードは数字40桁（4桁区切り）で入力してください");
                    return null;
                }
            } else {
                if (c < '0' || c >= '0' + 10) {
                    ThrowHelper.throwIllegalArgument("登録コードは数字40桁（4桁区切り）で入力してください");
                    return null;
                }
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Reads a font-family resource into one of two results: a provider request when authority,
     * package and query are all set, otherwise a list built from its font children. It returns
     * null when no font child is found.
     */
    public static FontFamilyEntry parseFontFamily(XmlResourceParser parser, Resources resources)
            throws IOException, XmlPullParserException {
        int type;
        // Skips leading events such as the document start and text to reach the root tag; reaching
        // the document end first is an error.
        while (true) {
            type = parser.next();
            if (type == XmlPullParser.START_TAG || type == XmlPullParser.END_DOCUMENT) {
                break;
            }
        }
        if (type != XmlPullParser.START_TAG) {
            throw new XmlPullParserException("No start tag found");
        }
        // require throws XmlPullParserException unless the root tag is font-family; with a null
        // namespace, any namespace is accepted.
        parser.require(XmlPullParser.START_TAG, null, "font-family");
        if (parser.getName().equals("font-family")) {
            TypedArray arr = resources.obtainAttributes(Xml.asAttributeSet(parser), FontAttributes.FONT_FAMILY_ATTRS);
            String authority = arr.getString(0);
            String providerPackage = arr.getString(4);
            String query = arr.getString(5);
            int certs = arr.getResourceId(1, 0);
            int ttcIndex = arr.getInteger(2, 1);
            int weight = arr.getInteger(3, 500);
            String variationSettings = arr.getString(6);
            arr.recycle();
            // The provider form needs all three strings. Its children are skipped, and a certs
            // resource id of 0 gives an empty list from readBase64Arrays.
            if (authority != null && providerPackage != null && query != null) {
                while (parser.next() != XmlPullParser.END_TAG) {
                    skipElement(parser);
                }
                return new FontFamilyResult(new FontRequest(authority, providerPackage, query, readBase64Arrays(resources, certs)), ttcIndex, weight, variationSettings);
            }
            ArrayList<FontEntry> fontList = new ArrayList<>();
            // Only START_TAG events are examined; text and other events between children are
            // passed over by this loop.
            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.getEventType() == XmlPullParser.START_TAG) {
                    if (parser.getName().equals("font")) {
                        TypedArray attrs = resources.obtainAttributes(Xml.asAttributeSet(parser), FontAttributes.FONT_ATTRS);
                        // Each font attribute has two slots, and the higher index wins when
                        // present: 8 over 1 (default 400), 5 over 0 for the resource, 6 over 2
                        // (the flag is true only when the value equals 1), 7 over 4 for the
                        // string, and 9 over 3 (default 0).
                        int weightIndex = attrs.hasValue(8) ? 8 : 1;
                        int resourceIndex = attrs.hasValue(5) ? 5 : 0;
                        FontEntry entry = new FontEntry(attrs.getInt(weightIndex, 400), 1 == attrs.getInt(attrs.hasValue(6) ? 6 : 2, 0), attrs.getString(attrs.hasValue(7) ? 7 : 4), attrs.getInt(attrs.hasValue(9) ? 9 : 3, 0), attrs.getResourceId(resourceIndex, 0));
                        attrs.getString(resourceIndex);
                        attrs.recycle();
                        // Consumes the font element's children up to its END_TAG, so the outer
                        // loop resumes at the next sibling.
                        while (parser.next() != XmlPullParser.END_TAG) {
                            skipElement(parser);
                        }
                        fontList.add(entry);
                    } else {
                        skipElement(parser);
                    }
                }
            }
            // A family with no font children gives null rather than an empty array.
            if (fontList.isEmpty()) {
                return null;
            }
            return new FontFamilyFiles(fontList.toArray(new FontEntry[0]));
        }
        skipElement(parser);
        return null;
    }

    /**
     * Accepts only a bare https origin. A host is required; user info, query, fragment and any
     * path other than "/" are rejected. Port must be 1..65535 or absent. Malformed input and every
     * other rejection throw IllegalArgumentException.
     */
    public static ServerEndpoint parseOrigin(String origin) throws URISyntaxException {
        URI uri = null;
        try {
            // Surrounding whitespace is trimmed first; any parse failure becomes
            // IllegalArgumentException with the cause attached.
            uri = new URI(StringsKt.trim(origin).toString());
        } catch (Exception e) {
            throw new IllegalArgumentException("サーバーURLの形式が正しくありません", e);
        }
        // The scheme match ignores case, so HTTPS passes; the result is rebuilt with a lower-case
        // https.
        if (!StringsKt.equals(uri.getScheme(), "https", true)) {
            ThrowHelper.throwIllegalArgument("サーバーURLはHTTPSで指定してください");
            return null;
        }
        String host = uri.getHost();
        // getHost is null when the authority cannot be parsed as a server host, so such input is
        // also rejected here.
        if (host == null || StringsKt.isBlank(host)) {
            ThrowHelper.throwIllegalArgument("サーバーURLにhostが必要です");
            return null;
        }
        if (uri.getUserInfo() != null) {
            ThrowHelper.throwIllegalArgument("サーバーURLにcredentialを埋め込めません");
            return null;
        }
        if (uri.getQuery() != null || uri.getFragment() != null) {
            ThrowHelper.throwIllegalArgument("サーバーURLにqueryやfragmentを指定できません");
            return null;
        }
        String path = uri.getPath();
        // An empty path and a lone "/" are both allowed and dropped from the result.
        if (path != null && path.length() != 0 && !Intrinsics.areEqual(uri.getPath(), "/")) {
            ThrowHelper.throwIllegalArgument("サーバーURLはpathを含まないoriginで指定してください");
            return null;
        }
        // getPort returns -1 when no port is given, so only explicit ports are range-checked.
        if (uri.getPort() != -1 && (1 > uri.getPort() || uri.getPort() >= 65536)) {
            ThrowHelper.throwIllegalArgument("サーバーURLのportが正しくありません");
            return null;
        }
        // The origin is rebuilt from scheme, host and port alone, with a port of -1 left out, and
        // toASCIIString escapes any non-ASCII characters.
        return new ServerEndpoint(Objects.requireNonNull(new URI("https", null, uri.getHost(), uri.getPort(), null, null, null).toASCIIString()));
    }

    /**
     * Decodes a resource of Base64 strings into a List of Lists of byte arrays. An id of 0 or an
     * empty typed array gives an empty list.
     */
    public static List readBase64Arrays(Resources resources, int resId) {
        if (resId == 0) {
            return Collections.EMPTY_LIST;
        }
        TypedArray array = resources.obtainTypedArray(resId);
        try {
            if (array.length() == 0) {
                return Collections.EMPTY_LIST;
            }
            List result = new ArrayList();
            // Only the first entry's type is checked. If it is a reference, the resource is an
            // array of string-array ids and each nonzero id gives one inner list, while zero ids
            // are skipped. Otherwise the resource is itself one string array and yields a single
            // inner list.
            if (array.getType(0) == TypedValue.TYPE_REFERENCE) {
                for (int index = 0; index < array.length(); index++) {
                    int id = array.getResourceId(index, 0);
                    if (id != 0) {
                        List decoded = new ArrayList();
                        for (String encoded : resources.getStringArray(id)) {
                            // A malformed string makes Base64.decode throw
                            // IllegalArgumentException; the finally block still recycles the typed
                            // array.
                            decoded.add(Base64.decode(encoded, Base64.DEFAULT));
                        }
                        result.add(decoded);
                    }
                }
            } else {
                List decoded = new ArrayList();
                for (String encoded : resources.getStringArray(resId)) {
                    decoded.add(Base64.decode(encoded, Base64.DEFAULT));
                }
                result.add(decoded);
            }
            return result;
        } finally {
            array.recycle();
        }
    }

    /**
     * Resumes a continuation with a result value. Plain continuations are resumed directly. A
     * DispatchedContinuation is handed to its dispatcher, queued on an active unconfined event
     * loop, or run in place on this thread.
     */
    public static final void dispatchResume(Continuation completion, Object value) {
        try {
            if (completion instanceof DispatchedContinuation) {
                DispatchedContinuation dispatched = (DispatchedContinuation) completion;
                CoroutineDispatcher dispatcher = dispatched.dispatcher;
                kotlin.coroutines.Continuation continuation = dispatched.continuation;
                Throwable exception = Outcome.extractThrowable(value);
                // A failure result is stored as CompletedExceptionally, so the dispatched path
                // carries the same outcome as a direct resume.
                Object state = exception == null ? value : new CompletedExceptionally(exception, false);
                boolean dispatchNeeded = true;
                CoroutineContext context = continuation.getContext();
                try {
                    dispatchNeeded = dispatcher.isDispatchNeeded(context);
                } catch (Throwable e) {
                    throw new DispatchException(e, dispatcher, context);
                }
                // State and mode are stored on the continuation before it is passed to the
                // dispatcher as the Runnable to run.
                if (dispatchNeeded) {
                    dispatched._state = state;
                    dispatched.resumeMode = 1;
                    dispatchSafely(dispatcher, continuation.getContext(), dispatched);
                    return;
                }

                boolean debugEnabled;
                if (DebugKt.getDEBUG()) {
                    debugEnabled = true;
                } else {
                    debugEnabled = false;
                }

                EventLoop eventLoop = ThreadLocalEventLoop.INSTANCE.getEventLoop$kotlinx_coroutines_core();
                // When an unconfined loop is already running on this thread, the resume is queued
                // instead of nested, which keeps the call stack from growing.
                if (eventLoop.isUnconfinedLoopActive()) {
                    dispatched._state = state;

                    dispatched.resumeMode = 1;

                    eventLoop.dispatchUnconfined(dispatched);
                    return;
                }

                // The use count marks the thread's event loop busy while the continuation runs in
                // place; both exit paths below decrement it.
                eventLoop.incrementUseCount(true);
                try {
                    Job job = continuation.getContext().get(Job.Key);
                    // A context whose Job is no longer active gets the job's cancellation
                    // exception instead of the value.
                    if (job == null || job.isActive()) {
                        UndispatchedCoroutine childContinuation = null;
                        Object capturedValue = dispatched.countOrElement;
                        CoroutineContext ctx = continuation.getContext();
                        // Thread context elements are installed for the resume and restored
                        // afterwards, unless an UndispatchedCoroutine reports that it will clear
                        // them itself.
                        Object uctxValue = ThreadContextKt.updateThreadContext(ctx, capturedValue);
                        if (uctxValue != ThreadContextKt.NO_THREAD_ELEMENTS) {
                            childContinuation = CoroutineContextKt.updateUndispatchedCompletion(continuation, ctx, uctxValue);
                        }
                        try {
                            continuation.resumeWith(value);
                        } finally {
                            if (childContinuation == null || childContinuation.clearThreadContext()) {
                                ThreadContextKt.restoreThreadContext(ctx, uctxValue);
                            }
                        }
                    } else {
                        dispatched.resumeWith(ResultKt.createFailure(job.getCancellationException()));
                    }
                    // Drains any work queued on the unconfined loop during the resume.
                    while (eventLoop.processUnconfinedEvent()) {}
                } catch (Throwable failure) {
                    // A failure while running is handed back to the continuation as a failed
                    // result; if that also throws, the use count is dropped before rethrowing.
                    try {
                        dispatched.resumeWith(ResultKt.createFailure(failure));
                    } catch (Throwable resumeFailure) {
                        eventLoop.decrementUseCount(true);
                        throw resumeFailure;
                    }
                }
                eventLoop.decrementUseCount(true);
            } else {
                completion.resumeWith(value);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Runs block as a coroutine on the calling thread and blocks until it finishes, processing the
     * thread's event loop and parking between events. Returns the final state, or throws the cause
     * of an exceptional completion.
     */
    public static Object runBlocking(BinaryCombiner block) {
        try {
            CoroutineContext contextWithId;
            Thread currentThread = Thread.currentThread();
            ContinuationInterceptor.Key interceptorKey = ContinuationInterceptor.Key;
            EventLoop eventLoop = ThreadLocalEventLoop.INSTANCE.getEventLoop$kotlinx_coroutines_core();
            CoroutineContext context = CoroutineContextKt.newCoroutineContext(EmptyCoroutineContext.INSTANCE, eventLoop);
            if (DebugKt.getDEBUG()) {
                contextWithId = context.plus(new CoroutineId(DebugKt.getCOROUTINE_ID().incrementAndGet()));
            } else {
                contextWithId = context;
            }
            CoroutineDispatcher defaultDispatcher = Dispatchers.getDefault();
            // Dispatchers.Default is added only when the context is not already Default and has no
            // ContinuationInterceptor element.
            CoroutineContext newContext = context != defaultDispatcher && context.get(interceptorKey) == null ? contextWithId.plus(defaultDispatcher) : contextWithId;
            // The coroutine records this thread and event loop; the loop below drives that event
            // loop on this thread.
            BlockingCoroutine coroutine = new BlockingCoroutine(newContext, currentThread, eventLoop);
            coroutine.startCoroutine(CoroutineStart.DEFAULT, coroutine, block);
            EventLoop coroutineEventLoop = coroutine.eventLoop;
            if (coroutineEventLoop != null) {
                coroutineEventLoop.incrementUseCount(false);
            }
            try {
                while (true) {
                    // processNextEvent returns how long to park before the next event; without a
                    // loop, the thread parks for Long.MAX_VALUE nanoseconds until it is woken.
                    long parkNanos = coroutineEventLoop != null ? coroutineEventLoop.processNextEvent() : Long.MAX_VALUE;
                    // State is checked after each event and before parking, so a coroutine that
                    // finished during processing ends the loop at once.
                    if (!(coroutine.getState() instanceof Incomplete)) {
                        break;
                    }
                    LockSupport.parkNanos(coroutine, parkNanos);
                    // An interrupt cancels the coroutine instead of leaving the loop, and waiting
                    // goes on until the cancelled coroutine is no longer Incomplete.
                    if (Thread.interrupted()) {
                        coroutine.cancelCoroutine(new InterruptedException());
                    }
                }
            } finally {
                if (coroutineEventLoop != null) {
                    coroutineEventLoop.decrementUseCount(false);
                }
            }
            // unboxState unwraps the final state; an exceptional end rethrows its cause instead of
            // returning.
            Object unboxState = JobSupportKt.unboxState(coroutine.getState());
            if (unboxState instanceof CompletedExceptionally) {
                throw ((CompletedExceptionally) unboxState).cause;
            }
            return unboxState;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Both Lifecycle callbacks are no-ops.
     */
    @Override
    public void onStart() {}

    @Override
    public void onStop() {}

    /**
     * Looks the class up in the shared FactoryRegistry.factories map and casts the entry it finds.
     */
    public ComponentFactory lookupFactory(Class clazz) {
        return (ComponentFactory) FactoryRegistry.factories.get(clazz);
    }

    // Rethrows any throwable without declaring it as checked.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable propagates as is; the
        // return type lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }
}
