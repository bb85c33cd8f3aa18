// Stand-in for the MAIN management server (control.example / main.example) and the update host (updates.example): one HTTPS listener, state in memory.
package standin;

import com.sun.net.httpserver.*;

import java.io.File;
import java.io.FileInputStream;
import java.lang.management.ManagementFactory;
import java.math.BigInteger;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.*;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.X509EncodedKeySpec;
import java.time.Instant;
import java.util.*;
import java.util.concurrent.*;

import javax.net.ssl.*;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.*;
import org.bouncycastle.asn1.x9.X9ObjectIdentifiers;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cert.jcajce.*;
import org.bouncycastle.operator.jcajce.*;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Answers the management and update API from memory over one HTTPS listener, and every request,
 * from the network or from the operator hook, is routed under this object's lock, so calls never
 * interleave. Enrollment runs on a one-time enrollment code, then a bearer token, and later calls
 * find their device from the client certificate serial. Each POST runs once per idempotency key
 * and is recorded as an operation that queues push notifications. Test hooks change what the next
 * answers look like, and a sampler thread started by start adds readings of this machine for each
 * awake node.
 */
public final class StandInServer {
    static final List<String> NODES = List.of("main", "vpn"), RANGES = List.of("1h", "24h", "7d", "30d", "1y");
    static final Set<String> ALLOWED = Set.of("main/ssh/start", "main/gatekeeper/start", "main/gatekeeper/stop", "main/gatekeeper/restart",
            "main/mysql/start", "main/mysql/stop", "main/mysql/restart", "vpn/vpn/start", "vpn/vpn/stop", "vpn/vpn/restart");
    static final long[] SPAN = {3600, 86400, 604800, 2592000, 31536000}, STEP = {60, 300, 3600, 7200, 86400};
    static final String[] STATS = {"cpu_usage_percent", "cpu_temperature_c", "memory_usage_percent", "disk_usage_percent"};

    /** A non-200 answer: {"error":{"code","message","request_id"}}. Inside an operation it makes the operation FAILED. */
    static final class Fail extends RuntimeException {
        final int status;
        final String code;

        Fail(int status, String code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }

        Fail(int status, String code) {
            this(status, code, code.replace('_', ' '));
        }
    }

    /** One request, from the network or from the operator hook. */
    static final class Call {
        final String method, path, ip, requestId = UUID.randomUUID().toString();
        final Map<String, String> query = new HashMap<>(), headers = new HashMap<>();
        String body = "";
        X509Certificate cert;
        Dev dev;
        int status = 200;

        Call(String method, URI uri, String ip) {
            this.method = method;
            this.path = uri.getRawPath();
            this.ip = ip;
            for (String p : uri.getRawQuery() == null ? new String[0] : uri.getRawQuery().split("&")) {
                int i = p.indexOf('=');
                if (i > 0) query.put(URLDecoder.decode(p.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(p.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
    }

    static final class Dev {
        JSONObject pub;
        String enrollmentId, installationId;
    }

    static final class Enr {
        JSONObject pub;
        String token;
        PKCS10CertificationRequest csr;
        X509Certificate cert;
        long expires;
    }

    interface Body {
        JSONObject run() throws Exception;
    }

    private final PrivateKey caKey;
    private final X509Certificate ca;
    private final SecureRandom random = new SecureRandom();
    private HttpsServer http;
    private ScheduledExecutorService sampler;
    private final Map<String, long[]> codes = new HashMap<>(); // code -> {expiry millis, used}
    private final Map<String, Enr> enrollments = new LinkedHashMap<>();
    private final Map<String, Dev> devices = new LinkedHashMap<>();
    private final Map<BigInteger, String> certs = new HashMap<>(); // certificate serial -> device id
    private final Set<BigInteger> retired = new HashSet<>();
    private final Map<String, String[]> idempotent = new HashMap<>(); // key -> {request print, answer}
    private final Map<String, JSONObject> operations = new LinkedHashMap<>(), renewals = new HashMap<>();
    private final Map<String, X509Certificate> renewed = new HashMap<>();
    private final List<JSONObject> audit = new ArrayList<>(), notifications = new ArrayList<>();
    private final Map<String, Long> booted = new HashMap<>(); // node -> boot millis; absent = asleep
    private final Map<String, String[]> services = new LinkedHashMap<>(); // node/service -> state, active, sub, last result
    private final Map<String, List<JSONObject>> logs = new HashMap<>();
    private final Map<String, List<double[]>> samples = new HashMap<>(); // node -> {epoch s, cpu, temp, mem %, disk %}
    private final long[] host = new long[5]; // memory total/used, disk total/used, last sample second
    private JSONObject release;
    private int dropNext; // answers still to drop
    private long nextLifetime; // 0: the usual 30 days
    private final Map<String, JSONObject> nextAnswers = new HashMap<>(); // path -> answer given once instead of its own
    private final Dev operator;

    /** Reads the stand-in CA from stubs/standin-ca.p12 (alias ca, password changeit). */
    public StandInServer() throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream("stubs/standin-ca.p12")) {
            ks.load(in, "changeit".toCharArray());
        }
        caKey = (PrivateKey) ks.getKey("ca", "changeit".toCharArray());
        ca = (X509Certificate) ks.getCertificate("ca");
        booted.put("main", System.currentTimeMillis()); // the VPN node sleeps until woken
        for (String s : List.of("main/apache", "main/ssh", "main/gatekeeper", "main/mysql", "main/brariza", "main/ddns", "main/backup",
                "main/offsite-backup", "vpn/vpn", "vpn/backup", "vpn/offsite-backup")) {
            services.put(s, new String[]{"ACTIVE", "active", s.contains("backup") || s.endsWith("ddns") ? "waiting" : "running", "success"});
            log(s, "Started " + s.substring(s.indexOf('/') + 1) + ".");
        }
        samples.put("main", new ArrayList<>());
        samples.put("vpn", new ArrayList<>());
        operator = newDevice("operator console", "stand-in", null);
    }

    public StandInServer start(int port) throws Exception {
        KeyPairGenerator g = KeyPairGenerator.getInstance("EC");
        g.initialize(new ECGenParameterSpec("secp256r1"));
        KeyPair pair = g.generateKeyPair();
        GeneralNames names = new GeneralNames(new GeneralName[]{new GeneralName(GeneralName.dNSName, "control.example"),
                new GeneralName(GeneralName.dNSName, "main.example"), new GeneralName(GeneralName.dNSName, "updates.example")});
        X509Certificate leaf = sign(new X500Name("CN=main.example"), SubjectPublicKeyInfo.getInstance(pair.getPublic().getEncoded()), "1.3.6.1.5.5.7.3.1", names);
        KeyStore ks = KeyStore.getInstance("PKCS12");
        ks.load(null);
        ks.setKeyEntry("server", pair.getPrivate(), new char[0], new X509Certificate[]{leaf, ca});
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
        kmf.init(ks, new char[0]);
        // The client chain is checked by signature only: expiry and revocation are answered at the HTTP layer.
        X509TrustManager trust = new X509TrustManager() {
            public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                try {
                    chain[0].verify(ca.getPublicKey());
                } catch (GeneralSecurityException e) {
                    throw new CertificateException("not issued by the stand-in CA", e);
                }
            }
            public void checkServerTrusted(X509Certificate[] chain, String authType) {
            }
            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[]{ca};
            }
        };
        // Conscrypt where it is on the class path (Robolectric puts it first among the providers, which the JDK's own
        // TLS server does not survive), else SunJSSE.
        Provider provider = Security.getProvider("SunJSSE");
        try {
            provider = (Provider) Class.forName("org.conscrypt.Conscrypt").getMethod("newProvider").invoke(null);
        } catch (ReflectiveOperationException absent) { // SunJSSE
        }
        SSLContext tls = SSLContext.getInstance("TLS", provider);
        tls.init(kmf.getKeyManagers(), new TrustManager[]{trust}, null);
        http = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("main.example"), port), 0);
        http.setHttpsConfigurator(new HttpsConfigurator(tls) {
            @Override
            public void configure(HttpsParameters params) {
                SSLParameters p = tls.getDefaultSSLParameters();
                p.setWantClientAuth(true); // wanted, not needed: /enroll/v1 is called without one
                params.setSSLParameters(p);
            }
        });
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        sampler = Executors.newSingleThreadScheduledExecutor();
        sampler.scheduleAtFixedRate(this::sample, 0, 60, TimeUnit.SECONDS);
        return this;
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
            ((ExecutorService) http.getExecutor()).shutdownNow();
            sampler.shutdownNow();
            http = null;
        }
    }

    /** Test hook: a call made by another enrolled device (the operator console), e.g. to issue a code or approve a request. */
    public synchronized JSONObject asOperator(String method, String pathAndQuery) throws Exception {
        Call c = new Call(method, URI.create(pathAndQuery), "operator");
        c.dev = operator;
        c.headers.put("idempotency-key", UUID.randomUUID().toString());
        return new JSONObject(new String(answer(c), StandardCharsets.UTF_8));
    }

    /** Test hook: the next answer is computed and kept, but the connection is closed without sending it (called twice: the next two). */
    public synchronized void dropNextAnswer() {
        dropNext++;
    }

    /** Test hook: FCM reports every registered token stale, and the server forgets them (push targets unset). */
    public synchronized void forgetPushTargets() {
        for (Dev d : devices.values()) d.installationId = null;
    }

    /** Test hook: how many operations have run. */
    public synchronized int operationCount() {
        return operations.size();
    }

    /** Test hook: a reading of a node taken this many seconds ago (history for the graphs); values NaN = not measured. */
    public synchronized void addReading(String node, long secondsAgo, double cpu, double temperature, double memory, double disk) {
        List<double[]> l = samples.get(nodeId(node));
        double[] x = {System.currentTimeMillis() / 1000 - secondsAgo, cpu, temperature, memory, disk};
        int i = l.size();
        while (i > 0 && l.get(i - 1)[0] > x[0]) i--;
        l.add(i, x);
    }

    /** Test hook: the next call to this path (no query) is run, but answered (HTTP 200) with this instead, e.g. a malformed answer. */
    public synchronized void answerNext(String path, JSONObject answer) {
        nextAnswers.put(path, answer);
    }

    /** Test hook: the next device certificate issued is valid for only this many milliseconds more (makes a renewal due). */
    public synchronized void shortLivedNext(long millis) {
        nextLifetime = millis;
    }

    /** Places a release on the update host; latest.json is computed from it (404 until then). */
    public synchronized void publishRelease(long versionCode, String versionName, String releaseNotes, byte[] apk) throws Exception {
        release = object("package_name", "com.brariza.mobile", "version_code", versionCode, "version_name", versionName, "release_notes", releaseNotes,
                "size_bytes", apk.length, "sha256", hex(MessageDigest.getInstance("SHA-256").digest(apk)), "published_at", iso(System.currentTimeMillis()));
    }

    private void handle(HttpExchange ex) throws java.io.IOException {
        Call c = new Call(ex.getRequestMethod(), ex.getRequestURI(), ex.getRemoteAddress().getAddress().getHostAddress());
        c.body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        ex.getRequestHeaders().forEach((k, v) -> c.headers.put(k.toLowerCase(Locale.ROOT), v.get(0)));
        try {
            c.cert = (X509Certificate) ((HttpsExchange) ex).getSSLSession().getPeerCertificates()[0];
        } catch (SSLPeerUnverifiedException none) {
            c.cert = null;
        }
        byte[] out;
        synchronized (this) {
            out = answer(c);
            if (dropNext > 0) {
                dropNext--;
                ex.close(); // closes the connection: the client never sees this answer
                return;
            }
        }
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.getResponseHeaders().set("X-Request-Id", c.requestId);
        ex.sendResponseHeaders(c.status, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    /** Runs one call, records it in the audit list and the web server's log, and gives the JSON answer. */
    private byte[] answer(Call c) {
        JSONObject result;
        try {
            result = route(c);
            JSONObject instead = nextAnswers.remove(c.path);
            if (instead != null) result = instead;
        } catch (Exception e) {
            Fail f = e instanceof Fail ? (Fail) e : new Fail(500, "internal_error", String.valueOf(e));
            c.status = f.status;
            result = object("error", object("code", f.code, "message", f.getMessage(), "request_id", c.requestId));
        }
        if (!c.path.startsWith("/brariza/")) {
            audit.add(object("event_id", UUID.randomUUID().toString(), "timestamp", iso(System.currentTimeMillis()), "action", c.method + " " + c.path,
                    "actor_type", c.dev != null ? "DEVICE" : c.path.startsWith("/enroll/") ? "ENROLLMENT" : "ANONYMOUS",
                    "actor_id", c.dev != null ? c.dev.pub.optString("device_id") : JSONObject.NULL, "source_ip", c.ip,
                    "request_id", c.requestId, "result", c.status));
        }
        log("main/apache", c.ip + " \"" + c.method + " " + c.path + "\" " + c.status);
        return result.toString().getBytes(StandardCharsets.UTF_8);
    }

    private JSONObject route(Call c) throws Exception {
        for (Enr e : enrollments.values()) {
            if (e.pub.getString("state").equals("PENDING") && System.currentTimeMillis() > e.expires) e.pub.put("state", "EXPIRED");
        }
        boolean get = c.method.equals("GET");
        if (c.path.equals("/brariza/android/latest.json") && get) {
            if (release == null) throw new Fail(404, "not_found");
            return release;
        }
        if (c.path.startsWith("/enroll/v1/requests")) return enroll(c, c.path.substring(19));
        if (!c.path.startsWith("/api/v1/")) throw new Fail(404, "not_found");
        if (c.dev == null) authenticate(c);
        String r = c.path.substring(8);
        String[] s = r.split("/");
        if (!get) {
            if (!c.method.equals("POST")) throw new Fail(405, "method_not_allowed", c.method + " is not allowed");
            return idempotent(c, () -> mutate(c, s, r));
        }
        if (r.equals("nodes")) {
            sample();
            return object("nodes", new JSONArray().put(node("main")).put(node("vpn")));
        }
        if (s[0].equals("nodes") && s.length == 3 && s[2].equals("services")) return serviceList(nodeId(s[1]));
        if (s[0].equals("nodes") && s.length == 3 && s[2].equals("metrics")) return metrics(nodeId(s[1]), c.query.get("range"));
        if (s[0].equals("nodes") && s.length == 5 && s[2].equals("services") && s[4].equals("logs")) {
            List<JSONObject> l = logs.get(service(s[1], s[3]));
            int limit = Math.max(1, Math.min(500, intParam(c, "limit", 100)));
            return object("node_id", s[1], "service_id", s[3], "entries", new JSONArray(l.subList(Math.max(0, l.size() - limit), l.size())));
        }
        if (r.equals("enrollments") || r.equals("devices")) {
            JSONArray a = new JSONArray();
            for (Object x : r.equals("devices") ? devices.values() : enrollments.values()) a.put(x instanceof Dev ? ((Dev) x).pub : ((Enr) x).pub);
            return object(r, a);
        }
        if (r.equals("audit")) return page(c, "events", audit);
        if (r.equals("notification-logs")) return page(c, "notification_logs", notifications);
        if (s[0].equals("operations") && s.length == 2 && operations.containsKey(s[1])) return operations.get(s[1]);
        throw new Fail(404, "not_found");
    }

    /** The POSTs under /api/v1; each runs once per Idempotency-Key. */
    private JSONObject mutate(Call c, String[] s, String r) throws Exception {
        Dev me = c.dev;
        String myId = me.pub.getString("device_id");
        long now = System.currentTimeMillis();
        if (r.equals("enrollment-codes")) {
            return op(c, "enrollment_code.issue", "main", "enrollment-codes", () -> {
                StringBuilder code = new StringBuilder();
                while (code.length() < 40) code.append(random.nextInt(10));
                codes.put(code.toString(), new long[]{now + 600_000L, 0});
                return object("enrollment_code", code.toString(), "enrollment_code_id", UUID.randomUUID().toString(), "expires_at", iso(now + 600_000L));
            });
        }
        if (s[0].equals("enrollments") && s.length == 3 && (s[2].equals("approve") || s[2].equals("deny"))) {
            Enr e = enrollments.get(s[1]);
            if (e == null) throw new Fail(404, "not_found");
            return op(c, "enrollment." + s[2], "main", "enrollments/" + s[1], () -> {
                if (!e.pub.getString("state").equals("PENDING")) throw new Fail(409, "invalid_state", "the request is " + e.pub.getString("state"));
                e.pub.put("state", s[2].equals("approve") ? "APPROVED" : "DENIED").put("decided_by", myId).put("decided_at", iso(now));
                return object("enrollment_id", s[1], "state", e.pub.getString("state"));
            });
        }
        if (r.equals("nodes/vpn/wake")) {
            return op(c, "node.wake", "vpn", "vpn", () -> {
                boolean asleep = booted.putIfAbsent("vpn", now) == null;
                if (asleep) log("vpn/vpn", "Woken by wake-on-LAN from " + myId);
                return object("node_id", "vpn", "state", "ONLINE", "woken", asleep);
            });
        }
        if (r.equals("ddns/update")) {
            return op(c, "ddns.update", "main", "ddns", () -> {
                log("main/ddns", "Updated main.example -> 127.0.0.1 for " + myId);
                return object("hostname", "main.example", "address", "127.0.0.1", "updated_at", iso(now));
            });
        }
        if (s[0].equals("nodes") && s.length == 3 && s[2].equals("reboot")) {
            String n = nodeId(s[1]);
            return op(c, "node.reboot", n, n, () -> {
                if (!booted.containsKey(n)) throw new Fail(409, "node_offline", n + " is asleep");
                booted.put(n, now);
                for (String k : services.keySet()) {
                    if (k.startsWith(n + "/")) log(k, "Restarted by node reboot.");
                }
                return object("node_id", n, "state", "ONLINE", "booted_at", iso(now));
            });
        }
        if (s[0].equals("nodes") && s.length == 5 && s[2].equals("services")) {
            String key = service(s[1], s[3]);
            if (!ALLOWED.contains(key + "/" + s[4])) throw new Fail(403, "action_not_allowed", s[4] + " is not allowed on " + key);
            return op(c, "service." + s[4], s[1], s[3], () -> {
                if (!booted.containsKey(s[1])) throw new Fail(409, "node_offline", s[1] + " is asleep");
                boolean stop = s[4].equals("stop");
                String[] st = {stop ? "INACTIVE" : "ACTIVE", stop ? "inactive" : "active", stop ? "dead" : "running", "success"};
                services.put(key, st);
                log(key, (stop ? "Stopped " : s[4].equals("start") ? "Started " : "Restarted ") + s[3] + " for " + myId + ".");
                return object("node_id", s[1], "service_id", s[3], "state", st[0], "active_state", st[1], "sub_state", st[2]);
            });
        }
        if (s[0].equals("devices") && s.length == 3 && s[2].equals("revoke")) {
            Dev d = devices.get(s[1].equals("self") ? myId : s[1]);
            if (d == null) throw new Fail(404, "not_found");
            return op(c, "device.revoke", "main", "devices/" + s[1], () -> {
                if (d.pub.getString("state").equals("REVOKED")) throw new Fail(409, "already_revoked");
                d.pub.put("state", "REVOKED").put("revoked_at", iso(now));
                return object("device_id", d.pub.getString("device_id"), "state", "REVOKED");
            });
        }
        if (r.equals("devices/self/notifications/enable") || r.equals("devices/self/notifications/disable")) {
            return op(c, "notifications." + s[3], "main", "devices/self/notifications", () -> {
                me.pub.put("notifications_enabled", s[3].equals("enable"));
                return object("device_id", myId, "notifications_enabled", s[3].equals("enable"));
            });
        }
        if (r.equals("devices/self/push-targets/fcm")) {
            String id = json(c).optString("installation_id");
            // What FCM can have issued: 16 to 512 characters of its token alphabet (URL-safe Base64 and ':').
            if (!id.matches("[A-Za-z0-9_:-]{16,512}")) throw new Fail(400, "bad_request", "installation_id is not an FCM token");
            for (Dev d : devices.values()) {
                if (id.equals(d.installationId)) d.installationId = null; // one installation, one device
            }
            me.installationId = id;
            return object("device_id", myId, "provider", "fcm", "installation_id", id, "registered_at", iso(now));
        }
        if (r.equals("devices/self/certificate-renewals")) {
            PKCS10CertificationRequest csr = csr(json(c).optString("csr_der"));
            X509Certificate cert = sign(csr.getSubject(), csr.getSubjectPublicKeyInfo(), "1.3.6.1.5.5.7.3.2", null);
            String id = UUID.randomUUID().toString();
            certs.put(cert.getSerialNumber(), myId);
            renewed.put(id, cert);
            renewals.put(id, object("renewal_id", id, "device_id", myId, "state", "CERT_ISSUED", "created_at", iso(now)));
            return certificate(cert).put("renewal_id", id).put("state", "CERT_ISSUED");
        }
        if (s.length == 5 && r.startsWith("devices/self/certificate-renewals/") && s[4].equals("complete")) {
            JSONObject ren = renewals.get(s[3]);
            if (ren == null || !ren.getString("device_id").equals(myId)) throw new Fail(404, "not_found");
            X509Certificate fresh = renewed.get(s[3]);
            for (Map.Entry<BigInteger, String> e : certs.entrySet()) {
                if (e.getValue().equals(myId) && !e.getKey().equals(fresh.getSerialNumber())) retired.add(e.getKey());
            }
            me.pub.put("certificate_fingerprint", fingerprint(fresh));
            return ren.put("state", "COMPLETED").put("completed_at", iso(now));
        }
        throw new Fail(404, "not_found");
    }

    /** /enroll/v1/requests[/{id}[/certificate]]: no client certificate; an enrollment code, then the request's bearer token. */
    private JSONObject enroll(Call c, String rest) throws Exception {
        long now = System.currentTimeMillis();
        if (rest.isEmpty() && c.method.equals("POST")) {
            return idempotent(c, () -> {
                String auth = c.headers.getOrDefault("authorization", "");
                long[] code = auth.matches("EnrollmentCode \\d{40}") ? codes.get(auth.substring(15)) : null;
                if (code == null || code[1] != 0 || now > code[0]) throw new Fail(401, "invalid_enrollment_code");
                JSONObject body = json(c);
                String name = body.optString("display_name").trim();
                if (name.isEmpty()) throw new Fail(400, "bad_request");
                Enr e = new Enr();
                e.csr = csr(body.optString("csr_der"));
                code[1] = 1;
                String id = UUID.randomUUID().toString();
                byte[] token = new byte[32];
                random.nextBytes(token);
                e.token = Base64.getUrlEncoder().withoutPadding().encodeToString(token);
                e.expires = now + 86_400_000L;
                e.pub = object("enrollment_id", id, "requested_display_name", name, "display_name", name, "platform", body.optString("platform", "android"),
                        "state", "PENDING", "created_at", iso(now), "expires_at", iso(e.expires));
                enrollments.put(id, e);
                notify("enrollment.requested", "New enrollment request: " + name);
                return object("enrollment_id", id, "enrollment_token", e.token, "state", "PENDING", "expires_at", iso(e.expires));
            });
        }
        String[] s = rest.split("/");
        Enr e = s.length >= 2 && s[0].isEmpty() ? enrollments.get(s[1]) : null;
        if (e == null || !c.method.equals("GET") || s.length > 3 || (s.length == 3 && !s[2].equals("certificate"))) {
            throw new Fail(404, "not_found");
        }
        if (!c.headers.getOrDefault("authorization", "").equals("Bearer " + e.token)) {
            throw new Fail(401, "invalid_enrollment_token");
        }
        if (e.pub.getString("state").equals("APPROVED")) {
            // The certificate is signed from the request's CSR on the first poll after approval.
            e.cert = sign(e.csr.getSubject(), e.csr.getSubjectPublicKeyInfo(), "1.3.6.1.5.5.7.3.2", null);
            Dev d = newDevice(e.pub.getString("display_name"), e.pub.getString("platform"), e.cert);
            d.enrollmentId = s[1];
            e.pub.put("state", "CERT_ISSUED").put("device_id", d.pub.getString("device_id")).put("issued_at", iso(now));
        }
        if (s.length == 2) return e.pub;
        if (e.cert == null) throw new Fail(409, "invalid_state", "no certificate has been issued (" + e.pub.getString("state") + ")");
        return certificate(e.cert).put("enrollment_id", s[1]);
    }

    /** Finds the device from the client certificate; the first call with an enrolled certificate completes its enrollment. */
    private void authenticate(Call c) throws Exception {
        if (c.cert == null) throw new Fail(401, "client_certificate_required");
        BigInteger serial = c.cert.getSerialNumber();
        Dev d = devices.get(certs.getOrDefault(serial, ""));
        if (d == null) throw new Fail(401, "unknown_certificate");
        if (d.pub.getString("state").equals("REVOKED")) throw new Fail(401, "certificate_revoked");
        if (retired.contains(serial)) throw new Fail(401, "certificate_superseded");
        try {
            c.cert.checkValidity();
        } catch (CertificateException expired) {
            throw new Fail(401, "certificate_expired");
        }
        d.pub.put("last_seen_at", iso(System.currentTimeMillis()));
        Enr e = enrollments.get(d.enrollmentId);
        if (e != null && e.pub.getString("state").equals("CERT_ISSUED")) e.pub.put("state", "COMPLETED").put("completed_at", iso(System.currentTimeMillis()));
        c.dev = d;
    }

    /** Same key, same request: the stored answer (with "existing": true), not run again. Same key, other request: 409. */
    private JSONObject idempotent(Call c, Body body) throws Exception {
        String key = c.headers.get("idempotency-key");
        if (key == null || key.isBlank()) throw new Fail(400, "idempotency_key_required");
        String print = (c.dev != null ? c.dev.pub.getString("device_id") : c.headers.getOrDefault("authorization", "")) + " " + c.method + " "
                + c.path + " " + hex(MessageDigest.getInstance("SHA-256").digest(c.body.getBytes(StandardCharsets.UTF_8)));
        String[] saved = idempotent.get(key);
        if (saved != null) {
            if (!saved[0].equals(print)) throw new Fail(409, "idempotency_key_conflict");
            JSONObject again = new JSONObject(saved[1]);
            return again.has("existing") ? again.put("existing", true) : again;
        }
        JSONObject answer = body.run();
        idempotent.put(key, new String[]{print, answer.toString()});
        return answer;
    }

    /** Runs and records one operation, and sends its push notification. */
    private JSONObject op(Call c, String action, String node, String resource, Body body) throws Exception {
        String id = UUID.randomUUID().toString();
        JSONObject o = object("operation_id", id, "action", action, "target_node", node, "target_resource", resource,
                "requested_by", c.dev.pub.getString("device_id"), "created_at", iso(System.currentTimeMillis()));
        try {
            JSONObject result = body.run();
            o.put("state", "SUCCEEDED").put("result", result);
            for (String k : List.of("enrollment_code", "enrollment_code_id", "expires_at")) o.putOpt(k, result.opt(k));
        } catch (Fail f) {
            o.put("state", "FAILED").put("error_code", f.code).put("result", object("message", f.getMessage()));
        }
        operations.put(id, o.put("completed_at", iso(System.currentTimeMillis())));
        notify(action, action + " " + node + "/" + resource + ": " + o.getString("state"));
        return new JSONObject(o.toString()).put("existing", false);
    }

    private Dev newDevice(String name, String platform, X509Certificate cert) throws Exception {
        Dev d = new Dev();
        String id = UUID.randomUUID().toString();
        d.pub = object("device_id", id, "display_name", name, "platform", platform, "state", "ACTIVE", "created_at", iso(System.currentTimeMillis()),
                "last_seen_at", JSONObject.NULL, "notifications_enabled", true, "certificate_fingerprint", cert == null ? null : fingerprint(cert));
        if (cert != null) certs.put(cert.getSerialNumber(), id);
        devices.put(id, d);
        return d;
    }

    /** Records a push notification for each active device with notifications on and a push target. */
    private void notify(String event, String text) throws Exception {
        for (Dev d : devices.values()) {
            if (d.installationId != null && d.pub.getString("state").equals("ACTIVE") && d.pub.getBoolean("notifications_enabled")) {
                notifications.add(object("notification_id", UUID.randomUUID().toString(), "timestamp", iso(System.currentTimeMillis()),
                        "device_id", d.pub.getString("device_id"), "provider", "fcm", "installation_id", d.installationId,
                        "event", event, "message", text, "status", "SENT"));
            }
        }
    }

    private PKCS10CertificationRequest csr(String base64) {
        try {
            PKCS10CertificationRequest csr = new PKCS10CertificationRequest(Base64.getDecoder().decode(base64));
            AlgorithmIdentifier alg = csr.getSubjectPublicKeyInfo().getAlgorithm();
            if (alg.getAlgorithm().equals(X9ObjectIdentifiers.id_ecPublicKey) && new ASN1ObjectIdentifier("1.2.840.10045.3.1.7").equals(alg.getParameters())
                    && csr.isSignatureValid(new JcaContentVerifierProviderBuilder().build(
                    KeyFactory.getInstance("EC").generatePublic(new X509EncodedKeySpec(csr.getSubjectPublicKeyInfo().getEncoded()))))) {
                return csr;
            }
        } catch (Exception unreadable) {
            // answered below
        }
        throw new Fail(400, "invalid_csr");
    }

    /** A certificate from the stand-in CA: a device's (clientAuth) or the server's (serverAuth, with names); 30 days, backdated an hour. */
    private X509Certificate sign(X500Name subject, SubjectPublicKeyInfo key, String purpose, GeneralNames names) throws Exception {
        long now = System.currentTimeMillis(), life = names == null && nextLifetime > 0 ? nextLifetime : 30L * 86_400_000L;
        if (names == null) nextLifetime = 0;
        X509v3CertificateBuilder b = new X509v3CertificateBuilder(X500Name.getInstance(ca.getSubjectX500Principal().getEncoded()),
                new BigInteger(127, random).add(BigInteger.ONE), new Date(now - 3_600_000L), new Date(now + life), subject, key);
        b.addExtension(Extension.basicConstraints, true, new BasicConstraints(false));
        b.addExtension(Extension.keyUsage, true, new KeyUsage(KeyUsage.digitalSignature));
        b.addExtension(Extension.extendedKeyUsage, false, new DERSequence(new ASN1ObjectIdentifier(purpose)));
        b.addExtension(Extension.authorityKeyIdentifier, false, new JcaX509ExtensionUtils().createAuthorityKeyIdentifier(ca));
        if (names != null) b.addExtension(Extension.subjectAlternativeName, false, names);
        return new JcaX509CertificateConverter().getCertificate(b.build(new JcaContentSignerBuilder("SHA256withECDSA").build(caKey)));
    }

    /** A certificate download: Base64 of the DER leaf and Base64 of the CA's PEM text. */
    private JSONObject certificate(X509Certificate cert) throws Exception {
        String pem = "-----BEGIN CERTIFICATE-----\n" + Base64.getMimeEncoder(64, new byte[]{'\n'}).encodeToString(ca.getEncoded()) + "\n-----END CERTIFICATE-----\n";
        return object("certificate_der", Base64.getEncoder().encodeToString(cert.getEncoded()), "ca_certificate_pem",
                Base64.getEncoder().encodeToString(pem.getBytes(StandardCharsets.US_ASCII)), "not_after", iso(cert.getNotAfter().getTime()),
                "certificate_fingerprint", fingerprint(cert));
    }

    private static String fingerprint(X509Certificate cert) throws Exception {
        return hex(MessageDigest.getInstance("SHA-256").digest(cert.getEncoded()));
    }

    private static String nodeId(String n) {
        if (!NODES.contains(n)) throw new Fail(404, "not_found");
        return n;
    }

    private String service(String n, String s) {
        if (!services.containsKey(nodeId(n) + "/" + s)) throw new Fail(404, "not_found");
        return n + "/" + s;
    }

    private JSONObject node(String n) throws Exception {
        Long boot = booted.get(n);
        JSONObject m = object("state", boot != null ? "ONLINE" : "OFFLINE");
        List<double[]> l = samples.get(n);
        if (boot != null && !l.isEmpty()) {
            double[] last = l.get(l.size() - 1);
            m.put("cpu_usage_percent", last[1]).put("memory_total_bytes", host[0]).put("memory_used_bytes", host[1]).put("disk_total_bytes", host[2])
                    .put("disk_used_bytes", host[3]).putOpt("cpu_temperature_c", Double.isNaN(last[2]) ? null : last[2]);
        }
        return object("node_id", n, "description", n.equals("main") ? "MAIN server" : "VPN server", "metrics", m, "status",
                object("state", m.get("state"), "uptime_seconds", boot == null ? JSONObject.NULL : (System.currentTimeMillis() - boot) / 1000));
    }

    private JSONObject serviceList(String n) throws Exception {
        JSONArray a = new JSONArray();
        for (Map.Entry<String, String[]> e : services.entrySet()) {
            String[] st = e.getValue();
            if (e.getKey().startsWith(n + "/") && booted.containsKey(n)) {
                a.put(object("service_id", e.getKey().substring(n.length() + 1), "state", st[0], "active_state", st[1], "sub_state", st[2], "last_result", st[3]));
            }
        }
        return object("node_id", n, "node_state", booted.containsKey(n) ? "ONLINE" : "OFFLINE", "services", a);
    }

    /** Takes a reading of this machine for each awake node, at most every 5 seconds (and every minute by itself). */
    private synchronized void sample() {
        long sec = System.currentTimeMillis() / 1000;
        if (sec - host[4] < 5) return;
        host[4] = sec;
        com.sun.management.OperatingSystemMXBean os = (com.sun.management.OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();
        double cpu = Math.max(0, Math.min(100, os.getCpuLoad() * 100)), temp;
        try {
            temp = Double.parseDouble(Files.readString(Path.of("/sys/class/thermal/thermal_zone0/temp")).trim()) / 1000;
        } catch (Exception none) {
            temp = Double.NaN;
        }
        File root = new File("/");
        host[0] = os.getTotalMemorySize();
        host[1] = host[0] - os.getFreeMemorySize();
        host[2] = root.getTotalSpace();
        host[3] = host[2] - root.getFreeSpace();
        for (String n : booted.keySet()) {
            samples.get(n).add(new double[]{sec, Double.isNaN(cpu) ? 0 : cpu, temp >= -40 && temp <= 200 ? temp : Double.NaN,
                    100.0 * host[1] / Math.max(1, host[0]), 100.0 * host[3] / Math.max(1, host[2])});
        }
    }

    /** Buckets of the readings in the range (at most 366), with count/min/avg/max each, and a summary. */
    private JSONObject metrics(String n, String range) throws Exception {
        int r = RANGES.indexOf(range);
        if (r < 0) throw new Fail(400, "bad_request", "range must be one of " + RANGES);
        sample();
        long step = STEP[r], to = (System.currentTimeMillis() / 1000 / step + 1) * step, from = to - SPAN[r];
        TreeMap<Long, List<double[]>> buckets = new TreeMap<>();
        List<double[]> all = new ArrayList<>();
        for (double[] x : samples.get(n)) {
            if (x[0] >= from && x[0] < to) {
                all.add(x);
                buckets.computeIfAbsent(((long) x[0] - from) / step, k -> new ArrayList<>()).add(x);
            }
        }
        JSONObject summary = new JSONObject();
        for (int i = 0; i < 4; i++) summary.put(STATS[i], stat(all, i + 1, true));
        JSONArray out = new JSONArray();
        // Every step from the first reading to the last: one without readings is a gap (OFFLINE, no statistics).
        for (long k = buckets.isEmpty() ? 0 : buckets.firstKey(); !buckets.isEmpty() && k <= buckets.lastKey(); k++) {
            List<double[]> b = buckets.get(k);
            JSONObject o = object("timestamp", iso((from + k * step) * 1000), "state", b != null ? "ONLINE" : "OFFLINE");
            for (int i = 0; b != null && i < 4; i++) o.put(STATS[i], stat(b, i + 1, false));
            out.put(o);
        }
        return object("node_id", n, "range", range, "from", iso(from * 1000), "to", iso(to * 1000), "step_seconds", step, "summary", summary, "samples", out);
    }

    private static JSONObject stat(List<double[]> l, int i, boolean latest) throws Exception {
        double min = Double.MAX_VALUE, max = -Double.MAX_VALUE, sum = 0, last = 0;
        int count = 0;
        for (double[] x : l) {
            if (Double.isNaN(x[i])) continue;
            count++;
            sum += x[i];
            min = Math.min(min, x[i]);
            max = Math.max(max, x[i]);
            last = x[i];
        }
        return count == 0 ? object("count", 0) : object("count", count, "min", min, "avg", Math.max(min, Math.min(max, sum / count)), "max", max,
                "latest", latest ? last : null);
    }

    private void log(String key, String message) {
        List<JSONObject> l = logs.computeIfAbsent(key, k -> new ArrayList<>());
        l.add(object("timestamp", iso(System.currentTimeMillis()), "message", message));
        if (l.size() > 500) l.remove(0);
    }

    /** Newest first, from offset, at most limit. */
    private static JSONObject page(Call c, String name, List<JSONObject> list) {
        int limit = Math.max(1, Math.min(500, intParam(c, "limit", 100))), offset = Math.max(0, intParam(c, "offset", 0));
        JSONArray a = new JSONArray();
        for (int i = list.size() - 1 - offset; i >= 0 && a.length() < limit; i--) a.put(list.get(i));
        return object(name, a, "count", list.size(), "limit", limit, "offset", offset);
    }

    private static int intParam(Call c, String name, int fallback) {
        try {
            return Integer.parseInt(c.query.getOrDefault(name, String.valueOf(fallback)));
        } catch (NumberFormatException e) {
            throw new Fail(400, "bad_request", name + " must be a number");
        }
    }

    private static JSONObject json(Call c) {
        try {
            return new JSONObject(c.body);
        } catch (Exception e) {
            throw new Fail(400, "bad_request");
        }
    }

    /** A JSON object from name/value pairs; a null value leaves the name out. */
    private static JSONObject object(Object... pairs) {
        try {
            JSONObject object = new JSONObject();
            for (int i = 0; i < pairs.length; i += 2) object.putOpt((String) pairs[i], pairs[i + 1]);
            return object;
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static String iso(long millis) {
        return Instant.ofEpochSecond(millis / 1000).toString();
    }

    private static String hex(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }
}
