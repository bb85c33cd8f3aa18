/*
 * Runs the certificate renewal job directly, as the system would, and checks the device identity
 * before and after. The server is told to issue the next certificate with a ten-minute life, so
 * the certificate is near its end right after enrollment. runRenewalJob finds the scheduled job,
 * builds the service, starts it and polls its shadow until it finishes. One test checks a full
 * renewal by key alias, stored expiry and the server's fingerprint. The other loses the server's
 * answer once and checks that the saved renewal state lets the next run finish with the pending
 * key.
 */
package com.brariza.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;

import com.brariza.mobile.renewal.CertificateRenewalJobService;

import java.text.DateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowJobService;

import unnamed.MessagingHelper;
import unnamed.RenewalPhase;
import unnamed.RenewalState;

public class RenewalTest extends AppTestBase {
    /** A certificate near its end is renewed by the daily job: new key, later expiry, the server knows the new one. */
    @Test
    public void dailyJobRenewsTheCertificate() throws Exception {
        // 10 × 60 000 ms is ten minutes, close enough to the end for the job to renew at once.
        server.shortLivedNext(10 * 60_000L);
        enroll();
        String oldAlias = activity.state.activeKeyAlias();
        long oldExpiry = activity.state.preferences.getLong("certificate_not_after", 0L);
        String oldFingerprint = fingerprint();

        assertTrue(runRenewalJob());
        String newAlias = activity.state.activeKeyAlias();
        long newExpiry = activity.state.preferences.getLong("certificate_not_after", 0L);
        assertNotEquals(oldAlias, newAlias);
        // The new expiry must lie more than 20 days (20 × 86 400 000 ms) past the old one, so a
        // reissue with the same short life fails here.
        assertTrue(newExpiry > oldExpiry + 20L * 86_400_000L);
        assertNotEquals(oldFingerprint, fingerprint());
        // The activity is rebuilt so that the drawer reads the renewed certificate from what was
        // stored.
        restart();
        click("\u2630"); // the drawer's summary
        String text = screen();
        // The expected text uses the default DateFormat date-time instance, so it follows the
        // test's default locale and time zone.
        assertTrue(text, text.contains("証明書有効期限: " + DateFormat.getDateTimeInstance().format(new Date(newExpiry))));
        assertTrue(text, text.contains("オンライン")); // the server answers the new certificate
    }

    /** A renewal whose answer is lost keeps the old identity, and the next run resumes it with the same new key. */
    @Test
    public void interruptedRenewalKeepsTheOldIdentityAndResumes() throws Exception {
        server.shortLivedNext(10 * 60_000L);
        enroll();
        String oldAlias = activity.state.activeKeyAlias();
        long oldExpiry = activity.state.preferences.getLong("certificate_not_after", 0L);
        // The answer is lost, not the request, so the job cannot tell whether the server renewed.
        server.dropNextAnswer();
        // False means the job finished by asking to be rescheduled.
        assertFalse(runRenewalJob());
        assertEquals(oldAlias, activity.state.activeKeyAlias());
        assertEquals(oldExpiry, activity.state.preferences.getLong("certificate_not_after", 0L));
        // A fresh MessagingHelper reads the state from activity.secrets, so the pending renewal
        // must have been persisted.
        RenewalState pending = new MessagingHelper(activity.secrets).loadRenewalState();
        assertEquals(RenewalPhase.RENEWAL_REQUESTED, pending.phase);

        assertTrue(runRenewalJob());
        // The resumed run adopts the key made by the first attempt, not a third one.
        assertEquals(pending.pendingAlias, activity.state.activeKeyAlias());
        // After success the saved renewal state is cleared.
        assertNull(new MessagingHelper(activity.secrets).loadRenewalState());
    }

    /** Runs the scheduled daily job as the system does; true when it finished without asking for a retry. */
    private boolean runRenewalJob() throws Exception {
        // The job is looked up by its fixed ID, and its period must be exactly one day (24 × 60 ×
        // 60 × 1000 = 86 400 000 ms).
        JobInfo job = activity.getSystemService(JobScheduler.class).getPendingJob(1314407169);
        assertNotNull("renewal job not scheduled", job);
        assertEquals(24L * 60 * 60 * 1000, job.getIntervalMillis());
        CertificateRenewalJobService service = Robolectric.buildService(CertificateRenewalJobService.class).create().get();
        // The parameters are built by hand from the job's own ID, extras and clip data.
        JobParameters params = new JobParameters(null, null, job.getId(), job.getExtras(), job.getTransientExtras(),
                job.getClipData(), job.getClipGrantFlags(), false, false, false, null, null, null);
        // True from onStartJob means the work goes on after the call returns and ends with
        // jobFinished.
        assertTrue(service.onStartJob(params));
        ShadowJobService shadow = Shadow.extract(service);
        // Polls for up to 600 × 50 ms = 30 seconds; the shadow records both the jobFinished call
        // and its reschedule flag.
        for (int i = 0; i < 600 && !shadow.getIsJobFinished(); i++) {
            Thread.sleep(50);
        }
        assertTrue("job did not finish", shadow.getIsJobFinished());
        return !shadow.getIsRescheduleNeeded();
    }

    private static String fingerprint() throws Exception {
        org.json.JSONArray devices = server.asOperator("GET", "/api/v1/devices").getJSONArray("devices");
        // The last entry is taken as the newest, which relies on the server listing devices oldest
        // first.
        return devices.getJSONObject(devices.length() - 1).getString("certificate_fingerprint"); // the newest device
    }
}
