/*
 * Checks the pure helpers behind two pages without an activity. The first is
 * ControlClient.validateUuid's trimming and canonical-form check on an operation ID. The second is
 * ValueFormatter's unit formatting, labelling, ordering and nesting of a result object. The exact
 * strings expected here are the text the result dialog shows.
 */
package com.brariza.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import unnamed.ControlClient;
import unnamed.ValueFormatter;

/** The rules the 参照 and 操作状態 pages rest on: the operation id check and the result dialog's formatting. */
public class ReferenceRulesTest {
    @Test
    public void operationIdMustBeACanonicalUuid() {
        // Surrounding spaces and the newline are trimmed, and the canonical form is returned
        // unchanged otherwise.
        assertEquals("3f2504e0-4f89-11d3-9a0c-0305e82c3301", ControlClient.validateUuid(" 3f2504e0-4f89-11d3-9a0c-0305e82c3301\n", "操作ID"));
        // Three inputs are refused: one that is not a UUID at all, one with short groups that is
        // refused as non-canonical, and a valid UUID followed by a path, which is refused as not a
        // UUID.
        String[][] refused = {{"not-a-uuid", "操作ID がUUID形式ではありません"},
                {"1-2-3-4-5", "操作ID が正規UUID形式ではありません"}, // UUID.fromString takes short groups
                {"3f2504e0-4f89-11d3-9a0c-0305e82c3301/../x", "操作ID がUUID形式ではありません"}};
        for (String[] c : refused) {
            try {
                ControlClient.validateUuid(c[0], "操作ID");
                fail(c[0]);
            } catch (IllegalArgumentException e) {
                assertEquals(c[1], e.getMessage());
            }
        }
    }

    @Test
    public void valuesAreShownInTheirUnits() {
        // Byte values use binary units. 512 stays in bytes with no decimal, 1536 / 1024 gives 1.5
        // KiB, and 2^50 gives 1024.0 TiB, so TiB is the largest unit.
        assertEquals("512 B", ValueFormatter.formatValue(512, "memory_used_bytes"));
        assertEquals("1.5 KiB", ValueFormatter.formatValue(1536L, "disk_used_bytes"));
        assertEquals("1024.0 TiB", ValueFormatter.formatValue(Math.pow(2, 50), "disk_total_bytes"));
        // Percentages keep one decimal, so 12.345 shows as 12.3.
        assertEquals("12.3%", ValueFormatter.formatValue(12.345, "cpu_usage_percent"));
        assertEquals("45秒", ValueFormatter.formatValue(45, "uptime_seconds"));
        // Uptime below a minute shows seconds only. From an hour up, the zero minutes and seconds
        // are still shown, and 90061 = 86400 + 3600 + 60 + 1 gives one of each unit.
        assertEquals("1時間 0分 0秒", ValueFormatter.formatValue(3600, "uptime_seconds"));
        assertEquals("1日 1時間 1分 1秒", ValueFormatter.formatValue(90061, "uptime_seconds"));
        // Counts show as integers, and a value with no key gets two decimals. A state is mapped to
        // a Japanese word, and JSON null becomes an em dash.
        assertEquals("3", ValueFormatter.formatValue(3.0, "count"));
        assertEquals("2.50", ValueFormatter.formatValue(2.5, null));
        assertEquals("成功", ValueFormatter.formatValue("SUCCEEDED", "state"));
        assertEquals("\u2014", ValueFormatter.formatValue(JSONObject.NULL, "completed_at"));
    }

    @Test
    public void resultsAreLabelledOrderedAndNamed() throws Exception {
        // The operation ID, action and certificate fingerprint lead, and the remaining keys follow
        // alphabetically. Unknown keys are title-cased. Byte fingerprints become hex (1, 171, 255
        // gives 01:AB:FF), but 300 is not a byte, so that list stays plain. An object entry is
        // headed by its server when it has node_id, and by its position otherwise. A blank line
        // separates items. The empty array formats to an empty string.
        JSONObject result = new JSONObject("{\"zeta\":1,\"state\":\"FAILED\",\"operation_id\":\"op\",\"action\":\"node.reboot\","
                + "\"certificate_fingerprint\":[1,171,255],\"public_key_fingerprint\":[1,300],"
                + "\"entries\":[{\"display_name\":{\"x\":1},\"node_id\":\"main\"},{\"last_result\":\"success\"},\"raw\"]}");
        assertEquals("操作ID: op\n"
                + "操作: node.reboot\n"
                + "証明書フィンガープリント: 01:AB:FF\n"
                + "ログ（3件）\n"
                + "  ● サーバー: main\n"
                + "    端末名\n"
                + "      X: 1\n\n"
                + "  ● 2件目\n"
                + "    Last Result: success\n\n"
                + "  • raw\n"
                + "公開鍵フィンガープリント（2件）\n"
                + "  • 1\n\n"
                + "  • 300\n"
                + "状態: 失敗\n"
                + "Zeta: 1", ValueFormatter.formatObject(result, 0, Collections.emptySet()));
        assertEquals("", ValueFormatter.formatArray(new JSONArray(), 0));
    }
}
