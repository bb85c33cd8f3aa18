/*
 * One class plays three roles chosen by kind. Kind 0 fetches and parses metrics for subject and
 * range, then hands a kind 1 copy carrying the graph or a Failure to runOnUiThread. Kind 1 clears
 * the refreshing flag and shows either the charts or an error. It then reloads if the selection
 * moved on in the meantime. Kinds 2 to 5 are per-sample value extractors given to metricChartCard.
 */
package unnamed;

import android.widget.LinearLayout;

import com.brariza.mobile.MainActivity;
import com.brariza.mobile.R;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

import kotlin.Result.Failure;

/**
 * The performance graphs, picked by kind: 0 loads one subject and range on the executor, 1 shows
 * the outcome on the UI thread, and 2 to 5 pick a sample's CPU, temperature, memory or disk
 * statistics for the charts.
 */
public final class MetricsTask implements Runnable, UnaryFunction {
    public final MainActivity activity;
    public final String subject;
    public final String range;
    public final boolean interactive;
    public final Object result;
    public final byte kind;

    public MetricsTask(MainActivity activity, String subject, String range, boolean interactive) {
        this(activity, subject, range, interactive, null, (byte) 0);
    }

    public MetricsTask(byte kind) {
        this(null, null, null, false, null, kind);
    }

    public MetricsTask(MainActivity activity, String subject, String range, boolean interactive, Object result, byte kind) {
        this.activity = activity;
        this.subject = subject;
        this.range = range;
        this.interactive = interactive;
        this.result = result;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (kind == 0) {
            Object graph;
            try {
                graph = GraphParser.parseGraph(activity.control.fetchNodeMetrics(subject, range));
            } catch (Throwable e) {
                // Catching Throwable turns any fetch or parse error into a Result Failure. The
                // kind 1 task then always receives either the parsed graph or a Failure in result.
                graph = new Failure(e);
            }
            // Subject, range and interactive travel with the result, so the UI step can compare
            // them with the current selection.
            activity.runOnUiThread(new MetricsTask(activity, subject, range, interactive, graph, (byte) 1));
            return;
        }
        MainActivity activity = this.activity;
        // Cleared before either outcome is handled, so it is reset on success and on failure
        // alike.
        activity.metricsRefreshing = false;
        Throwable error = Outcome.extractThrowable(result);
        if (error != null) {
            // When handleRevokedCertificate takes the error, nothing else is shown here.
            if (!activity.handleRevokedCertificate(error)) {
                String message = "性能履歴を取得できませんでした。" + MainActivity.errorMessage(error);
                // The error takes the charts' place: they may be of another subject or range.
                activity.clearContainer(activity.metricsContainer);
                activity.metricLastRefresh.setText(message);
                // With interactive set, the message also goes to status; otherwise only
                // metricLastRefresh shows it.
                if (interactive) {
                    activity.status.setText(message);
                }
            }
        } else {
            GraphData graph = (GraphData) result;
            LinearLayout container = activity.metricsContainer;
            activity.clearContainer(container);
            // The samples are copied once and shared by all four charts. Each chart gets its own
            // extractor of kind 2 to 5; for example, kind 3 reads temperature.
            ArrayList samples = new ArrayList<>(graph.samples);
            container.addView(activity.metricChartCard("CPU使用率", "%", graph.cpu, samples, new MetricsTask((byte) 2), true));
            container.addView(activity.metricChartCard("CPU温度", "\u2103", graph.temperature, samples, new MetricsTask((byte) 3), false));
            container.addView(activity.metricChartCard("メモリ使用率", "%", graph.memory, samples, new MetricsTask((byte) 4), true));
            container.addView(activity.metricChartCard("ディスク使用率", "%", graph.disk, samples, new MetricsTask((byte) 5), true));
            // The timestamp uses the default locale's date-time format for the moment the charts
            // were drawn.
            activity.metricLastRefresh.setText(activity.getString(R.string.last_refresh, DateFormat.getDateTimeInstance().format(new Date())));
        }
        // A selection changed while this request ran is loaded now, so the graphs match the
        // highlighted buttons.
        if (!subject.equals(activity.metricSubject) || !range.equals(activity.metricRange)) {
            // Example: if the range changed from A to B while A loaded, A's charts are drawn first
            // and then a load for B starts.
            activity.refreshMetrics(false);
        }
    }

    @Override
    public final Object apply(Object sample) {
        GraphSample point = (GraphSample) sample;
        switch (kind) {
            case 2:
                return point.cpu;
            case 3:
                return point.temperature;
            case 4:
                return point.memory;
            // default covers kind 5, and any other kind, by returning disk.
            default:
                return point.disk;
        }
    }
}
