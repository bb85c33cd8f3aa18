/*
 * Checks GraphParser.parseGraph against one well-formed metrics answer, and against copies of it
 * each broken in a single place. Each case must produce the exact IllegalArgumentException
 * message. answer() builds a new object on every call, so each put changes only its own copy.
 * rejection() turns the outcome into either that message or "accepted".
 */
package com.brariza.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import unnamed.GraphData;
import unnamed.GraphParser;

public class GraphParserTest {
    static JSONObject answer() throws Exception {
        return new JSONObject("{\"node_id\":\"main\",\"range\":\"1h\",\"from\":\"2025-01-01T00:00:00Z\",\"to\":\"2025-01-01T01:00:00Z\","
                + "\"step_seconds\":60,\"summary\":{\"cpu_usage_percent\":{\"count\":2,\"latest\":3,\"min\":1,\"avg\":2,\"max\":3}},"
                + "\"samples\":[{\"timestamp\":\"2025-01-01T00:00:00Z\",\"state\":\"ONLINE\",\"cpu_usage_percent\":{\"count\":1,\"min\":1,\"avg\":1,\"max\":1}},"
                + "{\"timestamp\":\"2025-01-01T00:01:00Z\",\"state\":\"OFFLINE\"}]}");
    }

    static String rejection(JSONObject answer) {
        try {
            GraphParser.parseGraph(answer);
        } catch (IllegalArgumentException e) {
            return e.getMessage();
        }
        return "accepted";
    }

    @Test
    public void acceptsGapsAndRejectsMalformedAnswersWithTheirMessage() throws Exception {
        GraphData graph = GraphParser.parseGraph(answer());
        assertEquals(2, graph.samples.size());
        assertNull(graph.samples.get(1).cpu); // a step without readings is a gap, not an error

        JSONObject answer = answer();
        JSONArray samples = answer.getJSONArray("samples");
        // In turn, each case sets an unknown node, an unknown range, or a step of 86401 s, just
        // over a day. The next cases set an end equal to the start, or a date without a time. The
        // last ends the range at the second sample's own timestamp, which shows that a sample at
        // the end instant is out of range.
        assertEquals("サーバー指定が不正です", rejection(answer().put("node_id", "nas")));
        assertEquals("表示期間が不正です", rejection(answer().put("range", "2h")));
        assertEquals("グラフ間隔が不正です", rejection(answer().put("step_seconds", 86401)));
        assertEquals("グラフ期間が不正です", rejection(answer().put("to", "2025-01-01T00:00:00Z")));
        assertEquals("グラフ時刻が不正です", rejection(answer().put("from", "2025-01-01")));
        assertEquals("グラフ時刻が範囲外です", rejection(answer().put("to", "2025-01-01T00:01:00Z")));
        // This edits the answer through the samples array fetched above. The second timestamp now
        // equals the first, so a repeated time counts as out of order.
        samples.getJSONObject(1).put("timestamp", "2025-01-01T00:00:00Z");
        assertEquals("グラフ時刻が順不同です", rejection(answer));
        // Samples are checked one field at a time: a blank state, an aggregate missing avg, a
        // temperature max of 250, and a negative count.
        assertEquals("state が空です", rejection(with(answer(), 1, "state", " ")));
        assertEquals("cpu_usage_percent 集計値が不正です", rejection(with(answer(), 0, "cpu_usage_percent", new JSONObject("{\"count\":1,\"min\":1,\"max\":1}"))));
        assertEquals("max が範囲外です", rejection(with(answer(), 0, "cpu_temperature_c", new JSONObject("{\"count\":1,\"min\":40,\"avg\":40,\"max\":250}"))));
        assertEquals("cpu_usage_percent countが不正です", rejection(with(answer(), 0, "cpu_usage_percent", new JSONObject("{\"count\":-1}"))));
        JSONObject tooMany = answer();
        // The loop appends 365 empty samples to the two already there, giving 367. The count error
        // comes back rather than a missing-timestamp error, so the point limit is checked before
        // any sample.
        for (int i = 2; i < 367; i++) {
            tooMany.getJSONArray("samples").put(new JSONObject());
        }
        assertEquals("グラフ点数が上限を超えています", rejection(tooMany));
    }

    /**
     * Changes one field of one sample in place and returns the same object, so a fresh answer()
     * can be broken inline.
     */
    static JSONObject with(JSONObject answer, int sample, String key, Object value) throws Exception {
        answer.getJSONArray("samples").getJSONObject(sample).put(key, value);
        return answer;
    }
}
