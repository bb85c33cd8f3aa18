/*
 * Immutable chart sample. The boxed Doubles let each statistic be absent, as null, independently
 * of the others.
 */
package unnamed;

import java.time.Instant;

/**
 * One chart point: the sample time and its minimum, average and maximum (each may be null).
 */
public final class MetricPoint {
    public final Instant time;
    public final Double min;
    public final Double average;
    public final Double max;

    public MetricPoint(Instant time, Double min, Double average, Double max) {
        this.time = time;
        this.min = min;
        this.average = average;
        this.max = max;
    }
}
