/*
 * Action run for a range button. It compares its key with the activity's current range. On a
 * change it stores the key, refreshes the segment buttons and reloads the metrics.
 */
package unnamed;

import com.brariza.mobile.MainActivity;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

/**
 * A range button of the performance page (kind 0): selects its range and reloads the graphs.
 * Tapping the range already selected does nothing.
 */
public final class MetricRangeListener implements Action {
    public final MainActivity activity;
    public final String key;
    public final byte kind;

    public MetricRangeListener(MainActivity activity, String key, byte kind) {
        this.activity = activity;
        this.key = key;
        this.kind = kind;
    }

    @Override
    public final Object call() {
        // areEqual tolerates null, so a null current range counts as a change whenever key is set.
        if (!Intrinsics.areEqual(activity.metricRange, key)) {
            activity.metricRange = key;
            activity.updateSegmentButtons();
            activity.refreshMetrics(true);
        }
        return Unit.INSTANCE;
    }
}
