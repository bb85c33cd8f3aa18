package unnamed;

import java.time.Instant;

/**
 * One chart point: the sample time and its minimum, average and maximum (each may be null).
 */
public final class MetricSummary {
    public final Instant time;
    public final Double min;
    public final Double average;
    public final Double max;

    public MetricSummary(Instant time, Double min, Double average, Double max) {
        this.time = time;
        this.min = min;
        this.average = average;
        this.max = max;
    }
}
