/*
 * Checks that the running app is signed by exactly one certificate whose SHA-256 digest matches a
 * fixed string. It then downloads a JSON update description, parses it with UpdateUtils and
 * returns it only when its versionCode is newer. fetchLatestJson is reached only after the
 * certificate check passes, and both methods report their own failures as UpdateException; other
 * checked exceptions leave unwrapped through sneakyThrow. scheduleRenewalJob separately registers
 * CertificateRenewalJobService as a persisted periodic job.
 */
package unnamed;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;

import com.brariza.mobile.MainActivity;
import com.brariza.mobile.renewal.CertificateRenewalJobService;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.NoSuchElementException;

import javax.net.ssl.HttpsURLConnection;

import kotlin.collections.ArraysKt;

/**
 * アプリ自動更新。自アプリの署名を検証し、latest.json から更新情報を取得する。
 */
public final class UpdateChecker {

    private static final String LATEST_JSON_URL = "https://updates.example/brariza/android/latest.json";
    private static final int MAX_RESPONSE_BYTES = 64 * 1024;
    /**
     * Compared as a whole string with the certificate digest as joined by ByteSelector.
     */
    private static final String RELEASE_CERT_SHA256 =
            "4251fde3f5a8ca64e83e4808bd0dee37a97419436d7385d6eff90f42d6509f39";

    public final MainActivity activity;

    public UpdateChecker(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * 自 apk の署名を検証してから latest.json を取得・解析し、
     * versionCode が 17 より新しい版があれば {@link UpdateInfo} を、無ければ null を返す。
     * 署名検証の失敗・取得失敗・解析失敗は {@link UpdateException} を投げる。
     */
    public UpdateInfo verifyAndGetUpdate() {
        try {
            // GET_SIGNING_CERTIFICATES asks the platform to fill signingInfo; a missing
            // signingInfo is reported in the same way as missing signers.
            PackageInfo selfInfo = activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES);
            SigningInfo signingInfo = selfInfo.signingInfo;
            Signature[] signers = signingInfo != null ? signingInfo.getApkContentsSigners() : null;
            if (signers == null) {
                throw new UpdateException("現在のNexCoreアプリ の署名情報を取得できません", null);
            }
            // An empty array and two or more signers are both refused.
            if (signers.length != 1) {
                throw new UpdateException("現在のNexCoreアプリ の署名者数が不正です", null);
            }
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            // 署名者がちょうど 1 つであることの確認（上の判定があるため通常は通らない）
            if (signers.length == 0) {
                throw new NoSuchElementException("Array is empty.");
            }
            if (signers.length != 1) {
                ThrowHelper.throwIllegalArgument("Array has more than one element.");
                return null;
            }
            byte[] certHash = digest.digest(signers[0].toByteArray());
            // Joins every digest byte as ByteSelector renders it, with no separator or prefix; a
            // mismatch stops the method before any network request.
            if (!ArraysKt.joinToString(certHash, "", "", "", -1, "...", new ByteSelector((byte) 0)).equals(RELEASE_CERT_SHA256)) {
                throw new UpdateException("現在のNexCoreアプリ は正式署名鍵で署名されていません", null);
            }
            UpdateInfo info;
            try {
                info = UpdateUtils.parseUpdateInfo(fetchLatestJson(), activity.getPackageName());
            } catch (Exception e) {
                // UpdateException passes through unchanged; any other failure is wrapped, keeping
                // its message or falling back to a generic one.
                if (e instanceof UpdateException) {
                    throw e;
                }
                String msg = e.getMessage();
                throw new UpdateException(msg != null ? msg : "更新情報が不正です", e);
            }
            // versionCode 17 より新しい版だけを更新とみなす
            if (info.versionCode > 17L) {
                return info;
            }
            return null;
        } catch (Throwable t) {
            // Checked exceptions such as NameNotFoundException or NoSuchAlgorithmException leave
            // here unwrapped.
            throw sneakyThrow(t);
        }
    }

    public static String fetchLatestJson() {
        try {
            HttpsURLConnection conn = (HttpsURLConnection) new URL(LATEST_JSON_URL).openConnection();
            conn.setRequestMethod("GET");
            // Redirects are not followed, so a 3xx reply falls into the non-2xx branch below and
            // fails.
            conn.setInstanceFollowRedirects(false);
            // Waits up to 15 s to connect and up to 60 s between reads.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(60000);
            conn.setRequestProperty("Accept", "application/json");
            conn.setRequestProperty("User-Agent", "BrariZa-Mobile/1.0.16");

            try {
                int code = conn.getResponseCode();
                // 404 is checked before the general range so that it gets its own message.
                if (code == HttpURLConnection.HTTP_NOT_FOUND) {
                    throw new UpdateException("更新情報はまだサーバーへ配置されていません", null);
                }
                if (code < 200 || code >= 300) {
                    throw new UpdateException("更新情報を取得できませんでした（HTTP " + code + "）", null);
                }

                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                try (InputStream in = conn.getInputStream()) {
                    byte[] chunk = new byte[4096];
                    int n;
                    while ((n = in.read(chunk)) >= 0) {
                        // The size is checked before writing: with 63,000 bytes buffered, a
                        // 4,096-byte chunk makes 67,096, which is over 65,536 and fails, so the
                        // buffer never exceeds the limit.
                        if (buf.size() + n > MAX_RESPONSE_BYTES) {
                            throw new UpdateException("更新情報が大きすぎます", null);
                        }
                        buf.write(chunk, 0, n);
                    }
                }
                return buf.toString(StandardCharsets.UTF_8.name());
            } catch (UpdateException e) {
                // Rethrown as is so that the generic catch below does not wrap it a second time.
                throw e;
            } catch (Exception e) {
                throw new UpdateException("更新情報の取得に失敗しました", e);
            } finally {
                // Disconnects on every path, after success or failure.
                conn.disconnect();
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public void scheduleRenewalJob() {
        JobScheduler scheduler = activity.getSystemService(JobScheduler.class);
        // A fixed job id means a second schedule call replaces the earlier job with that id; the
        // period is 24*60*60*1000 = 86,400,000 ms, which is one day.
        JobInfo info = new JobInfo.Builder(
                1314407169,
                new ComponentName(activity, CertificateRenewalJobService.class))
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setPersisted(true)
                .setPeriodic(24L * 60L * 60L * 1000L)
                .build();
        // A failed schedule is only passed to ThrowHelper.throwNullPointer and is not retried here.
        if (scheduler.schedule(info) != JobScheduler.RESULT_SUCCESS) {
            ThrowHelper.throwNullPointer("certificate renewal job could not be scheduled");
        }
    }

    /** 検査例外を throws 宣言なしでそのまま送出する。 */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original Throwable is thrown as it is;
        // callers write throw sneakyThrow(t) so that the compiler sees the branch end.
        throw (T) thrown;
    }
}
