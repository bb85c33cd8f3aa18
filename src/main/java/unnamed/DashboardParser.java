/*
 * Turns JSON payloads into display models: device and enrollment lists, a fixed pair of node
 * summaries, and service statuses ordered by SERVICE_DEFINITIONS. It also has helpers for
 * timestamps, percentages and Japanese state labels. Each parser returns fewer items when an array
 * is missing or an element is not an object. Absent fields get defaults instead of causing a
 * failure. buildServiceStatuses first lets collectServices fill one map keyed by group and service
 * id, then reads that map back in definition order. Apart from the static definition list, no
 * state is kept between calls.
 */
package unnamed;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;

public abstract class DashboardParser {

    /**
     * Each triple is group, service id and label. The list order becomes the output order of
     * buildServiceStatuses, so the output always has these 11 entries. The same id, such as
     * "backup", can appear under both "main" and "vpn". The two stay separate because lookups pair
     * the group with the id.
     */
    public static final List<ValueTriple> SERVICE_DEFINITIONS = ArraysKt.asList(new ValueTriple[]{
            new ValueTriple("main", "apache", "Apache"),
            new ValueTriple("main", "ssh", "SSH"),
            new ValueTriple("main", "gatekeeper", "Gatekeeper"),
            new ValueTriple("main", "mysql", "MySQL"),
            new ValueTriple("main", "brariza", "BrariZa"),
            new ValueTriple("main", "ddns", "DDNS"),
            new ValueTriple("main", "backup", "ローカルバックアップ"),
            new ValueTriple("main", "offsite-backup", "NASバックアップ"),
            new ValueTriple("vpn", "vpn", "SoftEther VPN"),
            new ValueTriple("vpn", "backup", "ローカルバックアップ"),
            new ValueTriple("vpn", "offsite-backup", "NASバックアップ")
    });

    public static Double optDoubleValue(@Nullable JSONObject json, String key) {
        if (json == null || !json.has(key) || json.isNull(key)) return null;

        // optDouble converts numeric strings. A value it cannot read as a number comes back as
        // NaN, which the next check turns into null.
        double value = json.optDouble(key);
        // rejects NaN and infinities
        if (!(Math.abs(value) <= Double.MAX_VALUE)) return null;

        return value;
    }

    /**
     * A missing "devices" array gives an empty list. Missing fields take the listed defaults, and
     * both timestamps are formatted for display.
     */
    public static ArrayList<DeviceInfo> parseDevices(JSONObject payload) {
        ArrayList<DeviceInfo> list = new ArrayList<>();
        JSONArray arr = payload.optJSONArray("devices");
        if (arr == null) return list;

        int count = arr.length();
        for (int i = 0; i < count; i++) {
            JSONObject obj = arr.optJSONObject(i);
            if (obj == null) continue;

            // A JSON null or absent last_seen_at is passed on as null, so formatTimestamp shows
            // "—" for it.
            @NonNull DeviceInfo info = new DeviceInfo(
                    obj.optString("device_id"),
                    obj.optString("display_name", "名称なし"),
                    obj.optString("platform", "不明"),
                    obj.optString("state", "UNKNOWN"),
                    formatTimestamp(obj.optString("created_at")),
                    formatTimestamp(obj.isNull("last_seen_at") ? null : obj.optString("last_seen_at"))
            );
            list.add(info);
        }
        return list;
    }

    public static ArrayList<EnrollmentInfo> parseEnrollments(JSONObject payload) {
        ArrayList<EnrollmentInfo> list = new ArrayList<>();
        JSONArray arr = payload.optJSONArray("enrollments");
        if (arr == null) return list;

        int count = arr.length();
        for (int i = 0; i < count; i++) {
            JSONObject obj = arr.optJSONObject(i);
            if (obj == null) continue;

            // optString without a default yields "" for an absent key. An empty requested name
            // therefore falls back to display_name, and then to the default label.
            String displayName = obj.optString("requested_display_name");
            if (displayName == null || displayName.isEmpty()) {
                displayName = obj.optString("display_name", "名称なし");
            }

            @NonNull EnrollmentInfo info = new EnrollmentInfo(
                    obj.optString("enrollment_id"),
                    displayName,
                    obj.optString("platform", "不明"),
                    obj.optString("state", "UNKNOWN"),
                    formatTimestamp(obj.optString("created_at")),
                    formatTimestamp(obj.optString("expires_at"))
            );
            list.add(info);
        }
        return list;
    }

    /**
     * Always returns exactly two summaries, main first and vpn second, whatever the payload holds.
     * Nodes with other ids are parsed but left out of the result. For a repeated node_id, the
     * later entry replaces the earlier one.
     */
    public static @NonNull List<NodeSummary> parseNodes(JSONObject payload) {
        LinkedHashMap<String, NodeSummary> map = new LinkedHashMap<>();
        JSONArray arr = payload.optJSONArray("nodes");
        if (arr != null) {
            int count = arr.length();
            for (int i = 0; i < count; i++) {
                JSONObject obj = arr.optJSONObject(i);
                if (obj == null) continue;

                String nodeId = obj.optString("node_id");
                if (nodeId == null || nodeId.isEmpty()) continue;

                // Metrics are read from the node itself first. If the node has none, they are read
                // from inside its status object.
                JSONObject status = obj.optJSONObject("status");
                JSONObject metrics = obj.optJSONObject("metrics");
                if (metrics == null) {
                    if (status != null) metrics = status.optJSONObject("metrics");
                    else metrics = null;
                }

                // The state is chosen in this order: metrics.state, then status.state, then
                // "UNKNOWN". An empty string counts as missing at each step.
                String state = null;
                if (metrics != null) {
                    state = metrics.optString("state");
                    if (state != null) {
                        if (state == null || state.isEmpty()) state = null;
                    }
                }
                if (state == null) {
                    if (status != null) {
                        state = status.optString("state");

                        if (state != null && (state == null || state.isEmpty())) state = null;
                    }

                    if (state == null) state = "UNKNOWN";
                }

                // Memory and disk are turned into percentages through percentOf. For example, 4e9
                // used of 8e9 total gives 50.0.
                Double memoryTotal = optDoubleValue(metrics, "memory_total_bytes");
                Double memoryUsed = optDoubleValue(metrics, "memory_used_bytes");

                Double diskTotal = optDoubleValue(metrics, "disk_total_bytes");
                Double diskUsed = optDoubleValue(metrics, "disk_used_bytes");

                // Any node id other than "main" gets the VPN server label.
                map.put(nodeId, new NodeSummary(
                        nodeId,
                        nodeId.equals("main") ? "MAINサーバー" : "VPNサーバー",
                        state,
                        optDoubleValue(metrics, "cpu_usage_percent"),
                        optDoubleValue(metrics, "cpu_temperature_c"),
                        percentOf(memoryUsed, memoryTotal),
                        percentOf(diskUsed, diskTotal)
                ));
            }
        }
        @Nullable NodeSummary nodeMain = map.get("main");
        // A node absent from the payload still gets a summary, built from its id and name only.
        if (nodeMain == null) nodeMain = new NodeSummary("main", "MAINサーバー");

        @Nullable NodeSummary nodeVpn = map.get("vpn");
        if (nodeVpn == null) nodeVpn = new NodeSummary("vpn", "VPNサーバー");

        return ArraysKt.asList(new NodeSummary[]{
                nodeMain,
                nodeVpn
        });
    }

    /**
     * Main services are collected before VPN services into one map. Services that have no
     * definition are dropped. A definition with no payload entry gets status "UNKNOWN" and empty
     * strings for its other fields.
     */
    public static ArrayList<ServiceStatus> buildServiceStatuses(JSONObject payloadMain, JSONObject payloadVpn) {
        LinkedHashMap<LabelEntry, ServiceStatus> map = new LinkedHashMap<>();

        collectServices(payloadMain, "main", map);
        collectServices(payloadVpn, "vpn", map);

        // For a collection this gives its size as the initial capacity (11 here). The 10 is used
        // only for non-collections.
        ArrayList<ServiceStatus> ordered = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(SERVICE_DEFINITIONS, 10));
        for (ValueTriple definition : SERVICE_DEFINITIONS) {
            String group = (String) definition.first;
            String serviceId = (String) definition.second;
            String label = (String) definition.third;

            @Nullable ServiceStatus status = map.get(new LabelEntry(group, serviceId));
            // The status is rebuilt so the definition's label replaces the service id, which
            // collectServices put in the label slot.
            if (status != null) status = new ServiceStatus(
                    status.server,
                    status.serviceId,
                    label,
                    status.status,
                    status.activeState,
                    status.subState,
                    status.result
            );
            else status = new ServiceStatus(group, serviceId, label, "UNKNOWN", "", "", "");

            ordered.add(status);
        }
        return ordered;
    }

    /**
     * Returns null when either value is missing, when total is zero or negative (this avoids
     * dividing by zero), or when used is outside 0..total. For example, used 3 and total 12 give
     * 25.0.
     */
    public static @Nullable Double percentOf(@Nullable Double used, @Nullable Double total) {
        if (used == null || total == null) return null;
        else if (total <= 0 || used < 0 || used > total) return null;

        return (used * 100d) / total;
    }

    /**
     * Writes into the map the caller supplies. A repeated service_id in the same group overwrites
     * the earlier entry. The label starts as the service id.
     */
    public static void collectServices(JSONObject payload, String group, LinkedHashMap<LabelEntry, ServiceStatus> out) {
        JSONArray arr = payload.optJSONArray("services");
        if (arr == null) return;

        int count = arr.length();
        for (int i = 0; i < count; i++) {
            JSONObject obj = arr.optJSONObject(i);
            if (obj == null) continue;

            String serviceId = obj.optString("service_id");
            if (serviceId == null || serviceId.isEmpty()) continue;

            LabelEntry key = new LabelEntry(group, serviceId);
            ServiceStatus status = new ServiceStatus(
                    group,
                    serviceId,
                    serviceId,
                    obj.optString("state", "UNKNOWN"),
                    obj.optString("active_state"),
                    obj.optString("sub_state"),
                    obj.optString("last_result")
            );
            out.put(key, status);
        }
    }

    /**
     * Null or empty input gives "—". The two offset-bearing ISO patterns are tried in order, and a
     * parse failure moves on to the next one. If neither matches, the input is returned unchanged.
     */
    public static String formatTimestamp(@Nullable String value) {
        if (value == null || value.isEmpty()) return "—";

        List<String> patterns = ArraysKt.asList(new String[]{
                "yyyy-MM-dd'T'HH:mm:ss.SSSSSSXXX",
                "yyyy-MM-dd'T'HH:mm:ssXXX"
        });
        for (String pattern : patterns) {
            @Nullable Date parsed;
            try {
                // A new SimpleDateFormat per call means no instance is shared between threads.
                // SimpleDateFormat reads "S" as milliseconds, so six fraction digits are cut to three.
                parsed = new SimpleDateFormat(pattern, Locale.US).parse(value.replaceFirst("(\\.\\d{3})\\d{3}", "$1"));
            } catch (Throwable e) {
                parsed = null;
            }
            if (parsed != null) {
                // getDateTimeInstance uses the default locale and time zone, so the displayed text
                // depends on the device settings.
                @Nullable String formatted = DateFormat.getDateTimeInstance().format(parsed);
                if (formatted != null) return formatted;
                else return value;
            }
        }
        return value;
    }

    /**
     * Matching ignores case because the code is uppercased with Locale.ROOT; for example, "online"
     * maps like "ONLINE". Unknown codes are returned exactly as passed in. A null code throws from
     * toUpperCase.
     */
    public static String translateState(String code) {
        switch (code.toUpperCase(Locale.ROOT)) {
            case "REVOCATION_PENDING": return "失効処理中";
            case "DENIED": return "拒否済み";
            case "CERT_ISSUED": return "証明書発行済み";
            case "PENDING": return "承認待ち";
            case "DEACTIVATING": return "停止処理中";
            case "COMPLETED": return "完了";
            case "DEGRADED": return "一部稼働";
            case "REVOKED": return "失効済み";
            case "ONLINE": return "オンライン";
            case "ACTIVATING": return "起動中";
            case "WAITING": return "待機中";
            case "INACTIVE": return "停止中";
            case "RUNNING": return "実行中";
            case "MIXED": return "状態混在";
            case "EXPIRED": return "期限切れ";
            case "APPROVED": return "承認済み";
            case "OFFLINE": return "オフライン";
            case "FAILED": return "失敗";
            case "ACTIVE": return "稼働中";
            case "DEAD": return "停止";
            case "":
            case "UNKNOWN": return "不明";
            default: return code;
        }
    }
}
