/*
 * Runs certificate renewal as a JobScheduler job: onStartJob starts a worker thread that calls
 * renew() and reports back through jobFinished, asking for a retry on any failure. renew() reads
 * the active alias and server origin from one KeyValueStore and the saved RenewalState from a
 * second one. It clears a leftover state before anything else, starts a new renewal only when none
 * is saved, and then moves the saved state through its two phases. Each HTTPS call builds its own
 * ApiClient whose client certificate is chosen by key alias. The new alias becomes active, and the
 * old key is deleted, only after the completion call succeeds.
 */
package com.brariza.mobile.renewal;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.util.Base64;
import android.util.Log;

import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.UUID;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.security.auth.x500.X500Principal;

import org.json.JSONObject;

import unnamed.ApiClient;
import unnamed.ApiUtils;
import unnamed.ControlClient;
import unnamed.DeviceKey;
import unnamed.KeystoreHelper;
import unnamed.EnrollmentStateStore;
import unnamed.InstallationState;
import unnamed.KeystoreKeyManager;
import unnamed.KeyValueStore;
import unnamed.MessagingHelper;
import unnamed.RenewalPhase;
import unnamed.RenewalState;
import unnamed.ServerEndpoint;

/**
 * The daily certificate renewal (job 1314407169). Once less than a third of the active
 * certificate's lifetime is left, it makes a new Keystore key, sends its CSR over mTLS with the
 * active certificate, stores the issued certificate under the new key, completes the renewal over
 * mTLS with the new certificate and then makes the new key the active one. certificate_renewal_state
 * keeps the new key, the request body and both idempotency keys, so an interrupted renewal resumes
 * with the same ones.
 */
public final class CertificateRenewalJobService extends JobService {
    private static final String TAG = "CertificateRenewal";
    private static final String RENEWALS_PATH = "/api/v1/devices/self/certificate-renewals";

    /**
     * Set on each start; onStopJob interrupts it.
     */
    private Thread worker;

    @Override
    public boolean onStartJob(JobParameters params) {
        worker = new Thread(() -> {
            // Any Throwable, errors included, asks JobScheduler to run the job again under its
            // backoff. A normal return, including the early returns for "not enrolled" and "not
            // due", finishes without a retry.
            boolean retry = false;
            try {
                renew(this);
            } catch (Throwable e) {
                Log.w(TAG, "certificate renewal failed", e);
                retry = true;
            }
            jobFinished(params, retry);
        }, "certificate-renewal");
        worker.start();
        // true tells JobScheduler that the work goes on after this returns, so the job stays open
        // until the worker calls jobFinished.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // The stored renewal state lets the next run pick up where this one stopped.
        worker.interrupt();
        // true asks JobScheduler to reschedule the job.
        return true;
    }

    /**
     * One renewal step run to its end, or nothing when not enrolled or not yet due. Blocking.
     */
    static void renew(Context context) throws Exception {
        KeyValueStore state = new KeyValueStore(context, (byte) 0);
        KeyValueStore secrets = new KeyValueStore(context, (byte) 1);
        MessagingHelper renewalStore = new MessagingHelper(secrets);
        String active = state.activeKeyAlias();
        RenewalState renewal = renewalStore.loadRenewalState();
        // A saved state always names the alias that was active when it was created. Example: if
        // the run that set active_key_alias to the pending alias died before it removed the state,
        // active now equals pendingAlias, so the old key is deleted. Any other mismatch, including
        // active now being null, deletes the pending key. In both cases this run stops there.
        if (renewal != null && !renewal.activeAlias.equals(active)) {
            // Either the switch to the new key was made but not cleaned up, or the identity was
            // replaced meanwhile and this renewal no longer applies.
            KeystoreHelper.deleteKey(renewal.pendingAlias.equals(active) ? renewal.activeAlias : renewal.pendingAlias);
            secrets.remove("certificate_renewal_state");
            return;
        }
        String origin = state.preferences.getString("server_origin", null);
        // This check comes after the cleanup, so a leftover state is cleared even when the device
        // is no longer enrolled.
        if (active == null || origin == null) {
            return;
        }
        ServerEndpoint endpoint = ApiUtils.parseOrigin(origin);
        if (renewal == null) {
            X509Certificate current = KeystoreHelper.getCertificate(active);
            // A missing certificate is handled like one that is not yet due: nothing happens.
            if (current == null || !isDue(current)) {
                return;
            }
            DeviceKey key = KeystoreHelper.generateDeviceKey();
            // Until the state is saved, nothing refers to the new key. So any failure up to and
            // including the save deletes the key before rethrowing.
            try {
                byte[] csr = KeystoreHelper.createCertificationRequest(key.alias, commonName(current));
                String body = new JSONObject().put("csr_der", Base64.encodeToString(csr, Base64.NO_WRAP)).toString();
                // Both idempotency keys are fixed here and saved with the request body, so every
                // retry of either call sends the same key.
                renewal = new RenewalState(RenewalPhase.RENEWAL_REQUESTED, active, key.alias, body,
                        UUID.randomUUID().toString(), UUID.randomUUID().toString());
                renewalStore.saveRenewalState(renewal);
            } catch (Exception e) {
                KeystoreHelper.deleteKey(key.alias);
                throw e;
            }
        }
        String renewalId;
        if (renewal.phase == RenewalPhase.RENEWAL_REQUESTED) {
            // The request uses the still-active certificate. If the answer lacks certificate_der,
            // ca_certificate_pem or renewal_id, getString throws and the phase stays
            // RENEWAL_REQUESTED.
            JSONObject issued = requestRenewal(endpoint, renewal, renewal.activeAlias);
            KeystoreHelper.installCertificateChain(renewal.pendingAlias,
                    Base64.decode(issued.getString("certificate_der"), Base64.DEFAULT),
                    Base64.decode(issued.getString("ca_certificate_pem"), Base64.DEFAULT));
            // Fewer than two entries means the issued certificate and its CA did not both land
            // under the pending alias. Throwing leaves the phase unchanged, so the next run asks
            // again with the same idempotency key.
            if (KeystoreHelper.getCertificateChain(renewal.pendingAlias).length < 2) {
                throw new IllegalStateException("renewed certificate was not installed");
            }
            renewal = new RenewalState(RenewalPhase.CERTIFICATE_INSTALLED, renewal.activeAlias, renewal.pendingAlias,
                    renewal.requestBody, renewal.renewalIdempotencyKey, renewal.completionIdempotencyKey);
            // The state is saved before the completion call. If completion then fails, the next
            // run takes the else branch and does not install the certificate again.
            renewalStore.saveRenewalState(renewal);
            renewalId = issued.getString("renewal_id");
        } else {
            // The renewal id is not stored: the same request, replayed under the new certificate,
            // returns the recorded answer that names it.
            renewalId = requestRenewal(endpoint, renewal, renewal.pendingAlias).getString("renewal_id");
        }
        // The completion call uses the new certificate. A repeated completion after a failure
        // sends the same completion key.
        client(endpoint, renewal.pendingAlias).request("POST", RENEWALS_PATH + "/" + renewalId + "/complete", null,
                Collections.singletonMap("Idempotency-Key", renewal.completionIdempotencyKey));
        state.saveCertificateExpiry(KeystoreHelper.getCertificate(renewal.pendingAlias).getNotAfter().getTime());
        // commit() writes synchronously and reports failure, which apply() does not. If the commit
        // fails, the throw skips the key deletion below, so both keys and the state survive for
        // the next run.
        if (!state.preferences.edit().putString("active_key_alias", renewal.pendingAlias).commit()) {
            throw new IllegalStateException("application state could not be stored");
        }
        // If the process dies between the commit and these lines, the next run finds active equal
        // to pendingAlias, and the cleanup branch above deletes the old key.
        secrets.remove("certificate_renewal_state");
        KeystoreHelper.deleteKey(renewal.activeAlias);
        // This runs last and never throws, so a failed push registration does not fail a renewal
        // that is already complete.
        rebindPushTarget(state, secrets, renewal.pendingAlias);
    }

    // Due once less than a third of the certificate's validity remains.
    private static boolean isDue(X509Certificate certificate) {
        long notBefore = certificate.getNotBefore().getTime();
        long notAfter = certificate.getNotAfter().getTime();
        // Example: a certificate valid for 90 days becomes due once fewer than 30 days remain,
        // that is from day 60 on. An expired certificate gives a negative remainder and is always
        // due.
        return notAfter - System.currentTimeMillis() < (notAfter - notBefore) / 3;
    }

    private static JSONObject requestRenewal(ServerEndpoint endpoint, RenewalState renewal, String alias)
            throws Exception {
        // The same body and renewal idempotency key are sent whichever certificate the alias
        // selects.
        return new JSONObject(client(endpoint, alias).request("POST", RENEWALS_PATH, renewal.requestBody,
                Collections.singletonMap("Idempotency-Key", renewal.renewalIdempotencyKey)).body);
    }

    private static ApiClient client(ServerEndpoint endpoint, String alias) throws Exception {
        // A fresh context per call ties the client certificate to the given alias. The null trust
        // managers leave server validation to the default trust store.
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(new KeyManager[]{new KeystoreKeyManager(alias, new KeystoreHelper((byte) 13))}, null, new SecureRandom());
        return new ApiClient(endpoint, tls, (byte) 14, false);
    }

    // The push target is bound to the key alias, so the new key registers it again.
    private static void rebindPushTarget(KeyValueStore state, KeyValueStore secrets, String alias) {
        try {
            EnrollmentStateStore store = new EnrollmentStateStore(secrets, (byte) 2);
            InstallationState bound = store.bindPushRegistration(alias);
            // A null result or an already synced target needs no call.
            if (bound != null && !bound.synced) {
                ControlClient control = new ControlClient(state, new KeystoreHelper((byte) 13), store);
                // The target is marked synced only when registerPushTarget returns non-null;
                // otherwise it stays unsynced.
                if (control.registerPushTarget(bound.installationId, bound.idempotencyKey) != null) {
                    store.markPushSynced(bound.installationId, alias);
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "push target not registered for the renewed key", e);
        }
    }

    // The CN of the subject (RFC 2253 form, backslash escapes undone); the new CSR keeps it.
    private static String commonName(X509Certificate certificate) {
        String name = certificate.getSubjectX500Principal().getName(X500Principal.RFC2253);
        StringBuilder value = null;
        StringBuilder attribute = new StringBuilder();
        // attribute collects characters up to the first '=', and value collects the rest. A ',' or
        // '+' ends a pair, and the first pair whose attribute is CN wins. Example:
        // CN=device\,7,O=Org puts the escaped comma into the value and returns device,7.
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (c == '\\' && i + 1 < name.length()) {
                (value != null ? value : attribute).append(name.charAt(++i));
            } else if (c == ',' || c == '+') {
                if (value != null && attribute.toString().trim().equalsIgnoreCase("CN")) {
                    return value.toString();
                }
                value = null;
                attribute.setLength(0);
            } else if (c == '=' && value == null) {
                value = new StringBuilder();
            } else {
                (value != null ? value : attribute).append(c);
            }
        }
        // The last pair has no closing separator, so it is checked here. With no CN anywhere, the
        // fixed fallback name is returned.
        return value != null && attribute.toString().trim().equalsIgnoreCase("CN") ? value.toString() : "Android";
    }
}
