/*
 * Turns parsed org.json values into an indented plain-text outline with Japanese labels.
 * formatObject and formatArray call each other to walk nested objects and arrays, adding one depth
 * level per step. indent turns a depth into leading spaces. label and formatValue turn keys and
 * scalar values into display text using the three static tables. Neither formatter ends its output
 * with a newline, so each caller adds its own separators between pieces.
 */
package unnamed;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.sequences.SequencesKt;
import kotlin.text.StringsKt;

public abstract class ValueFormatter {
    /**
     * Maps raw JSON keys to display labels; label falls back to the split key when a key is absent
     * here, so several keys may share one label.
     */
    public static final Map keyLabels = LabelEntry.toMap(new LabelEntry[] { new LabelEntry("nodes", "サーバー"), new LabelEntry("node", "サーバー"), new LabelEntry("node_id", "サーバー"), new LabelEntry("node_certificate", "サーバー証明書"), new LabelEntry("description", "説明"), new LabelEntry("metrics", "システム情報"), new LabelEntry("status", "状態詳細"), new LabelEntry("state", "状態"), new LabelEntry("uptime_seconds", "稼働時間"), new LabelEntry("cpu_usage_percent", "CPU使用率"), new LabelEntry("cpu_temperature_c", "CPU温度"), new LabelEntry("memory_total_bytes", "メモリ総容量"), new LabelEntry("memory_used_bytes", "メモリ使用量"), new LabelEntry("disk_total_bytes", "ディスク総容量"), new LabelEntry("disk_used_bytes", "ディスク使用量"), new LabelEntry("load_average_1m", "ロードアベレージ（1分）"), new LabelEntry("service", "VPNサービス"), new LabelEntry("services", "サービス"), new LabelEntry("service_id", "サービス"), new LabelEntry("entries", "ログ"), new LabelEntry("logs", "ログ"), new LabelEntry("message", "メッセージ"), new LabelEntry("active_state", "稼働状態"), new LabelEntry("sub_state", "詳細状態"), new LabelEntry("enrollments", "登録申請"), new LabelEntry("enrollment_id", "申請ID"), new LabelEntry("enrollment_code", "登録コード"), new LabelEntry("enrollment_code_id", "登録コードID"), new LabelEntry("display_name", "端末名"), new LabelEntry("requested_display_name", "申請端末名"), new LabelEntry("platform", "プラットフォーム"), new LabelEntry("devices", "管理端末"), new LabelEntry("device_id", "端末ID"), new LabelEntry("certificates", "証明書"), new LabelEntry("certificate_id", "証明書ID"), new LabelEntry("serial", "シリアル番号"), new LabelEntry("fingerprint", "フィンガープリント"), new LabelEntry("certificate_fingerprint", "証明書フィンガープリント"), new LabelEntry("public_key_fingerprint", "公開鍵フィンガープリント"), new LabelEntry("operations", "操作"), new LabelEntry("operation_id", "操作ID"), new LabelEntry("action", "操作"), new LabelEntry("target_node", "対象サーバー"), new LabelEntry("target_resource", "対象リソース"), new LabelEntry("result", "結果"), new LabelEntry("error_code", "エラーコード"), new LabelEntry("audit", "監査"), new LabelEntry("events", "イベント"), new LabelEntry("actor_type", "実行者種別"), new LabelEntry("actor_id", "実行者"), new LabelEntry("source_ip", "接続元IP"), new LabelEntry("request_id", "リクエストID"), new LabelEntry("created_at", "作成日時"), new LabelEntry("timestamp", "日時"), new LabelEntry("updated_at", "更新日時"), new LabelEntry("expires_at", "有効期限"), new LabelEntry("issued_at", "発行日時"), new LabelEntry("activated_at", "有効化日時"), new LabelEntry("completed_at", "完了日時"), new LabelEntry("last_seen_at", "最終接続日時"), new LabelEntry("existing", "既存結果"), new LabelEntry("count", "件数"), new LabelEntry("limit", "表示上限"), new LabelEntry("offset", "開始位置") });
    /**
     * Keyed by the exact string form of a value and matched case-sensitively, which is why
     * upper-case and lower-case state words such as ACTIVE and active are listed separately.
     */
    public static final Map stateLabels = LabelEntry.toMap(new LabelEntry[] { new LabelEntry("ONLINE", "オンライン"), new LabelEntry("OFFLINE", "オフライン"), new LabelEntry("UNKNOWN", "不明"), new LabelEntry("DEGRADED", "一部稼働"), new LabelEntry("MIXED", "状態混在"), new LabelEntry("ACTIVE", "有効"), new LabelEntry("INACTIVE", "停止中"), new LabelEntry("PENDING", "承認待ち"), new LabelEntry("APPROVED", "承認済み"), new LabelEntry("CERT_ISSUED", "証明書発行済み"), new LabelEntry("COMPLETED", "完了"), new LabelEntry("DENIED", "拒否"), new LabelEntry("EXPIRED", "期限切れ"), new LabelEntry("FAILED", "失敗"), new LabelEntry("SUCCEEDED", "成功"), new LabelEntry("RUNNING", "実行中"), new LabelEntry("REVOKED", "失効済み"), new LabelEntry("REVOCATION_PENDING", "失効処理中"), new LabelEntry("active", "稼働中"), new LabelEntry("inactive", "停止中"), new LabelEntry("running", "実行中"), new LabelEntry("dead", "停止"), new LabelEntry("failed", "失敗") });
    /**
     * Order matters: formatArray picks the first key in this list that an entry holds as a plain
     * value, so a display name wins over any ID.
     */
    public static final List primaryKeys = ArraysKt.asList(new String[] { "display_name", "requested_display_name", "node_id", "service_id", "enrollment_id", "device_id", "operation_id", "action" });

    /**
     * The key selects unit handling for numbers by suffix; with a null key every number takes the
     * generic path and every other value only gets the state lookup.
     */
    public static String formatValue(final Object value, final String key) {
        // A JSON null is a distinct sentinel object rather than Java null, so both are checked to
        // get the same placeholder.
        if (value == null || value == JSONObject.NULL) {
            return "\u2014";
        }
        if (value instanceof Boolean) {
            return ((boolean) value) ? "\u306f\u3044" : "\u3044\u3044\u3048";
        }
        if (value instanceof Number) {
            // Byte sizes are scaled by powers of 1024, for example 1536 becomes "1.5 KiB" and 500
            // stays "500 B".
            if (key instanceof String && key.endsWith("_bytes")) {
                final double doubleValue = ((Number)value).doubleValue();
                // The negated comparison is true for NaN and both infinities, which are printed
                // raw instead of entering the scaling loop.
                if (!(Math.abs(doubleValue) <= Double.MAX_VALUE)) {
                    return String.valueOf(doubleValue);
                }
                final List<String> units = ArraysKt.asList(new String[] { "B", "KiB", "MiB", "GiB", "TiB" });
                double abs = Math.abs(doubleValue);
                int unitIndex = 0;
                // Scaling stops at the last unit, so anything of 1024 TiB or more stays in TiB
                // with a large number.
                while (abs >= 1024.0 && unitIndex < units.size() - 1) {
                    abs /= 1024.0;
                    ++unitIndex;
                }
                Object scaled;
                // Scaling works on the absolute value so that negative sizes divide the same way,
                // and the sign is put back here.
                if (doubleValue < 0.0) {
                    scaled = -abs;
                }
                else {
                    scaled = abs;
                }
                String pattern;
                // Plain bytes are whole counts and get no decimal; scaled units show one decimal
                // place.
                if (unitIndex == 0) {
                    pattern = "%.0f %s";
                }
                else {
                    pattern = "%.1f %s";
                }
                return String.format(Locale.JAPAN, pattern, Arrays.copyOf(new Object[] { scaled, units.get(unitIndex) }, 2));
            }
            // Percent and temperature values always get one decimal; for example 12.345 with a
            // "_percent" key becomes "12.3%".
            if (key instanceof String && key.endsWith("_percent")) {
                return String.format(Locale.JAPAN, "%.1f%%", Arrays.copyOf(new Object[] { ((Number)value).doubleValue() }, 1));
            }
            if (key instanceof String && key.endsWith("_temperature_c")) {
                return String.format(Locale.JAPAN, "%.1f ℃", Arrays.copyOf(new Object[] { ((Number)value).doubleValue() }, 1));
            }
            // Durations are split into days, hours, minutes and seconds; 90061 becomes "1日 1時間 1分
            // 1秒".
            if (key instanceof String && key.endsWith("_seconds")) {
                final double secondsValue = ((Number)value).doubleValue();
                // Only finite, non-negative durations are broken down; NaN, infinities and
                // negative values fall through to the raw number.
                if (Math.abs(secondsValue) <= Double.MAX_VALUE && secondsValue >= 0.0) {
                    // The cast drops any fractional seconds, so 59.9 shows as "59秒".
                    final long totalSeconds = (long)secondsValue;
                    final long days = totalSeconds / 86400L;
                    final long dayRemainder = totalSeconds % 86400L;
                    final long hours = dayRemainder / 3600L;
                    final long hourRemainder = dayRemainder % 3600L;
                    final long minutes = hourRemainder / 60L;
                    final long seconds = hourRemainder % 60L;
                    final ListBuilder parts = new ListBuilder(10);
                    if (days > 0L) {
                        parts.add(days + "日");
                    }
                    // Each larger unit that is present forces every smaller unit to appear, so
                    // 3605 prints "1時間 0分 5秒" rather than skipping the zero minutes.
                    if (hours > 0L || days > 0L) {
                        parts.add(hours + "時間");
                    }
                    if (minutes > 0L || hours > 0L || days > 0L) {
                        parts.add(minutes + "分");
                    }
                    // Seconds are always added, so a zero duration still prints "0秒".
                    parts.add(seconds + "秒");
                    parts.checkMutable();
                    parts.readOnly = true;
                    return CollectionsKt.joinToString(parts.length <= 0 ? ListBuilder.EMPTY : parts, " ", "", "", -1, "...", null);
                }
                return String.valueOf(secondsValue);
            }
            else {
                final Number number = (Number)value;
                // Whole numbers print without a decimal point (3.0 gives "3"); any other value
                // gets two decimals (2.5 gives "2.50").
                if (number.doubleValue() % 1.0 == 0.0) {
                    return String.valueOf(number.longValue());
                }
                return String.format(Locale.JAPAN, "%.2f", Arrays.copyOf(new Object[] { number.doubleValue() }, 1));
            }
        }
        else {
            // Strings and any other non-number values are shown as their text, replaced by a state
            // label only when the text exactly matches a stateLabels key.
            final String text = value.toString();
            final String stateLabel = (String) ValueFormatter.stateLabels.get(text);
            if (stateLabel == null) {
                return text;
            }
            return stateLabel;
        }
    }
    
    /**
     * Each depth level adds two spaces, so n = 3 gives six spaces; negative counts throw instead
     * of returning an empty string.
     */
    public static String indent(final int n) {
        if (n < 0) {
            throw new IllegalArgumentException("Count 'n' must be non-negative, but was " + n + ".");
        }
        if (n == 0) {
            return "";
        }
        if (n == 1) {
            return "  ";
        }
        // The capacity is 2 * n because each level appends two characters.
        final StringBuilder sb = new StringBuilder(2 * n);
        final int start = 1;
        if (start <= n) {
            int i = start;
            while (true) {
                sb.append((CharSequence)"  ");
                if (i == n) {
                    break;
                }
                ++i;
            }
        }
        return sb.toString();
    }
    
    /**
     * Looks the key up in keyLabels first; unknown keys are split on underscores, each part mapped
     * by the selector, and the parts joined with spaces.
     */
    public static String label(final String key) {
        final String text = (String) ValueFormatter.keyLabels.get(key);
        if (text == null) {
            final ByteSelector byteSelector = new ByteSelector((byte)5);
            return CollectionsKt.joinToString(StringsKt.split(key, new char[] { '_' }, false, 0), " ", "", "", -1, "...", byteSelector);
        }
        return text;
    }
    
    /**
     * Each element starts at the given depth: objects and arrays get a header line and recurse one
     * level deeper, while scalars get a bullet line.
     */
    public static String formatArray(final JSONArray jsonArray, final int depth) {
        final StringBuilder sb = new StringBuilder();
        for (int index = 0, length = jsonArray.length(); index < length; ++index) {
            final Object opt = jsonArray.opt(index);
            String label = null;
            // An object entry's header shows its chosen primary key and value, falling back to its
            // 1-based position when no primary key applies.
            if (opt instanceof JSONObject) {
                // First primary key holding a plain value names the entry
                final Iterator<String> iterator = ValueFormatter.primaryKeys.iterator();
                String next;
                while (true) {
                    next = null;
                    if (!iterator.hasNext()) {
                        break;
                    }
                    next = iterator.next();
                    final String key = next;
                    final JSONObject jsonObject = (JSONObject)opt;
                    if (jsonObject.has(key)) {
                        final Object value = jsonObject.opt(key);
                        // A primary key holding an object or array is skipped so the header never
                        // tries to inline a nested structure; a JSON null still counts and shows
                        // as the placeholder.
                        if (value instanceof JSONObject || value instanceof JSONArray) {
                            continue;
                        }
                    }
                    else {
                        continue;
                    }
                    break;
                }
                final String primaryKey = next;
                if (primaryKey != null) {
                    label = ValueUtils.concat3(label(primaryKey), ": ", formatValue(((JSONObject)opt).opt(primaryKey), primaryKey));
                }
                else {
                    // Without a primary key the header is the 1-based position followed by a fixed
                    // suffix, so the first element shows 1.
                    label = index + 1 + "\u4ef6\u76ee";
                }
                sb.append(indent(depth));
                sb.append("\u25cf ");
                sb.append(label);
                sb.append('\n');
                final JSONObject entry = (JSONObject)opt;
                final int childDepth = depth + 1;
                // The key already shown in the header is excluded so its line is not repeated in
                // the body.
                final Set excludedKeys = (primaryKey != null) ? Collections.singleton(primaryKey) : Collections.emptySet();
                sb.append(formatObject(entry, childDepth, excludedKeys));
            }
            else if (opt instanceof JSONArray) {
                sb.append(indent(depth));
                sb.append("\u25cf " + (index + 1) + "\u4ef6\u76ee");
                sb.append('\n');
                sb.append(formatArray((JSONArray)opt, depth + 1));
            }
            else {
                sb.append(indent(depth));
                sb.append("\u2022 ");
                sb.append(formatValue(opt, null));
            }
            // The recursive output has no trailing newline, so two newlines here leave one blank
            // line between elements and none after the last.
            if (index != jsonArray.length() - 1) {
                sb.append("\n\n");
            }
        }
        return sb.toString();
    }
    
    /**
     * Writes one entry per key at the given depth, skipping keys found in excludedKeys;
     * formatArray uses that set to drop the primary key it already printed.
     */
    public static String formatObject(final JSONObject jsonObject, final int depth, final Set excludedKeys) {
        final StringBuilder sb = new StringBuilder();
        final Iterator<String> keys = jsonObject.keys();
        // Keys are streamed from the object, filtered through excludedKeys.contains, then ordered
        // by a comparator built from two selectors before being collected into a list.
        final List sortedKeys = SequencesKt.toList(new FilteredSequence(new FilteredSequence(SequencesKt.asSequence(keys), new SetContainsPredicate(1, excludedKeys, Set.class, "contains", "contains(Ljava/lang/Object;)Z", 0, (byte)1), (byte)1), new SelectorComparator(new UnaryFunction[] { new ByteSelector((byte)3), new ByteSelector((byte)4) }), (byte)2));
        int index = 0;
        for (final Object item : sortedKeys) {
            // Stops with an exception if the entry counter has wrapped past the int range.
            if (index < 0) {
                throw new ArithmeticException("Index overflow has happened.");
            }
            final String key = (String) item;
            final Object opt = jsonObject.opt(key);
            final String indent = indent(depth);
            written: {
                // A nested object gets its label on a line of its own, and its keys are written
                // one level deeper with nothing excluded.
                if (opt instanceof JSONObject) {
                    sb.append(indent);
                    sb.append(label(key));
                    sb.append('\n');
                    sb.append(formatObject((JSONObject)opt, depth + 1, Collections.emptySet()));
                }
                else if (opt instanceof JSONArray) {
                    final JSONArray jsonArray = (JSONArray)opt;
                    notBytes: {
                        // Only keys containing "fingerprint" (case-sensitive) are tested for the
                        // compact byte form, and an empty array never takes it.
                        if (StringsKt.contains(key, "fingerprint", false) && jsonArray.length() > 0) {
                            final IntRange range = ApiUtils.createIntRange(0, jsonArray.length());
                            if (!((Object) range instanceof Collection) || !((Collection) (Object) range).isEmpty()) {
                                final IntRangeIterator intRangeIterator = (IntRangeIterator) range.iterator();
                                // The range iterator's fields are stepped by hand: on the final
                                // element hasNext is cleared, otherwise the next position is
                                // advanced by the step.
                                while (intRangeIterator.hasNext) {
                                    final int position = intRangeIterator.next;
                                    if (position == intRangeIterator.finalElement) {
                                        if (!intRangeIterator.hasNext) {
                                            throw new NoSuchElementException();
                                        }
                                        intRangeIterator.hasNext = false;
                                    }
                                    else {
                                        intRangeIterator.next = intRangeIterator.step + position;
                                    }
                                    final Object element = jsonArray.opt(position);
                                    // One non-number element sends the whole array to the generic
                                    // list form.
                                    if (!(element instanceof Number)) {
                                        break notBytes;
                                    }
                                    final Number number = (Number)element;
                                    final int byteValue = number.intValue();
                                    // Each element must be a whole number from 0 to 255; for
                                    // example 3.5 or 300 makes the array print as a generic list.
                                    if (byteValue < 0 || byteValue >= 256 || number.doubleValue() != number.intValue()) {
                                        break notBytes;
                                    }
                                }
                            }
                            // Every element is a byte value, so print them joined by colons
                            sb.append(indent);
                            sb.append(label(key));
                            sb.append(": ");
                            // Each position in the range is mapped to text through the array and
                            // the results are joined with colons on one line after the key's
                            // label.
                            sb.append(CollectionsKt.joinToString(ApiUtils.createIntRange(0, jsonArray.length()), ":", "", "", -1, "...", new FunctionSwitch(jsonArray, (byte)3)));
                            break written;
                        }
                    }
                    // Generic arrays print the label followed by the element count, then the
                    // elements one level deeper.
                    sb.append(indent);
                    sb.append(label(key));
                    sb.append("\uff08");
                    sb.append(jsonArray.length());
                    sb.append("\u4ef6\uff09\n");
                    sb.append(formatArray(jsonArray, depth + 1));
                }
                else {
                    // Scalars pass their own key to formatValue, so suffix-based units such as
                    // bytes, percent and seconds apply here.
                    sb.append(indent);
                    sb.append(label(key));
                    sb.append(": ");
                    sb.append(formatValue(opt, key));
                }
            }
            // Entries are separated by single newlines, with none after the last, so callers
            // control trailing spacing.
            if (index != sortedKeys.size() - 1) {
                sb.append('\n');
            }
            ++index;
        }
        return sb.toString();
    }
}
