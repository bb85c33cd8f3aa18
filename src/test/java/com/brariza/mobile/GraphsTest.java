/*
 * Loads recorded readings into the test server, enrolls, and checks the CPU chart on the graph
 * page across ranges and both subjects. The checks go down to the empty steps between two runs of
 * readings, and to the summary text. cpuChart() reads the points straight from the first card's
 * MetricChartView. The assertions therefore see exactly what the chart received, including a null
 * for each step without data.
 */
package com.brariza.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

import unnamed.MetricChartView;
import unnamed.MetricPoint;

public class GraphsTest extends AppTestBase {
    /** The CPU chart's points (their averages), as the chart got them. */
    List<Double> cpuChart() {
        List<Double> points = new ArrayList<>();
        ViewGroup card = (ViewGroup) activity.metricsContainer.getChildAt(0);
        for (int i = 0; i < card.getChildCount(); i++) {
            if (card.getChildAt(i) instanceof MetricChartView) {
                for (Object point : ((MetricChartView) card.getChildAt(i)).values) {
                    points.add(((MetricPoint) point).average);
                }
            }
        }
        return points;
    }

    @Test
    public void drawsEachSubjectAndRangeFromTheServersSamples() throws Exception {
        // History on the stand-in: MAIN 40-38 and 20-18 minutes ago (the gap between), 3 hours and 2 days ago;
        // VPN (asleep, so no live readings) 30 minutes, 3 hours and 2 days ago.
        double[][] main = {{2400, 10}, {2340, 20}, {2280, 30}, {1200, 50}, {1140, 60}, {1080, 50}, {10800, 37.5}, {172800, 62.5}};
        for (double[] reading : main) {
            server.addReading("main", (long) reading[0], reading[1], 45, 40, 50);
        }
        server.addReading("vpn", 1800, 15, 45, 40, 50);
        server.addReading("vpn", 10800, 40, 46, 41, 50);
        server.addReading("vpn", 172800, 65, 48, 42, 50);
        enroll();
        openPage("性能グラフ"); // opening the page loads MAIN / 24 hours
        assertTrue(cpuChart().contains(37.5));

        // In the one-hour range, 40, 39 and 38 minutes ago give 10, 20 and 30, and 20, 19 and 18
        // minutes ago give 50, 60 and 50. The minutes from 37 down to 21 are seventeen one-minute
        // steps with null points.
        click("1時間");
        List<Double> hour = cpuChart();
        // indexOf finds the first match. 30.0 occurs once, and the first 50.0 is the reading from
        // 20 minutes ago.
        int first = hour.indexOf(30.0), second = hour.indexOf(50.0);
        assertEquals(List.of(10.0, 20.0, 30.0), hour.subList(first - 2, first + 1));
        assertEquals(List.of(50.0, 60.0, 50.0), hour.subList(second, second + 3));
        assertEquals(17, hour.subList(first + 1, second).stream().filter(p -> p == null).count());
        // The reading from three hours ago falls outside the hour.
        assertFalse(hour.contains(37.5));
        // The selected range and subject show white text.
        assertEquals(Color.WHITE, ((TextView) tappable("1時間")).getCurrentTextColor());
        assertEquals(Color.WHITE, ((TextView) tappable("MAIN")).getCurrentTextColor());
        click("7日");
        assertTrue(cpuChart().containsAll(List.of(37.5, 62.5)));
        click("1年");
        assertTrue(cpuChart().contains(62.5));
        click("30日");
        assertTrue(cpuChart().containsAll(List.of(37.5, 62.5)));

        click("VPN");
        // The range stays at 30 days when the subject changes. VPN's points run oldest first: 65
        // (two days ago), 40 (three hours ago), 15 (thirty minutes ago).
        assertEquals(List.of(65.0, 40.0, 15.0), nonNull(cpuChart()));
        click("24時間");
        assertEquals(List.of(40.0, 15.0), nonNull(cpuChart()));
        String text = screen();
        // Over 24 hours the CPU summary reads latest 15, min 15, average (15 + 40) / 2 = 27.5 and
        // max 40. The second line shows the series from the fifth addReading argument (40 and 41),
        // averaging 40.5.
        assertTrue(text, text.contains("現在 15.0%\u3000最小 15.0%\n平均 27.5%\u3000最大 40.0%"));
        assertTrue(text, text.contains("現在 40.0%\u3000最小 40.0%\n平均 40.5%\u3000最大 41.0%"));

        // A malformed answer (a step under a minute) shows the parser's message in place of the charts.
        JSONObject malformed = server.asOperator("GET", "/api/v1/nodes/vpn/metrics?range=24h").put("step_seconds", 30);
        server.answerNext("/api/v1/nodes/vpn/metrics", malformed);
        click("グラフを更新");
        text = screen();
        assertTrue(text, text.contains("性能履歴を取得できませんでした。グラフ間隔が不正です"));
        // The failed refresh leaves no chart cards behind.
        assertEquals(0, activity.metricsContainer.getChildCount());
    }

    /**
     * Returns a copy without the empty steps, so the checks can compare only the readings.
     */
    static List<Double> nonNull(List<Double> points) {
        List<Double> out = new ArrayList<>(points);
        out.removeIf(p -> p == null);
        return out;
    }
}
