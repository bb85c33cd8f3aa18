/*
 * Holds one point of a GraphData series. Each statistic is stored as given, so a metric with no
 * reading for that step keeps null. state is the free string taken from the parsed data.
 */
package unnamed;

import java.time.Instant;

/**
 * One graph sample: its time, the node state then, and the statistics of CPU use, CPU temperature,
 * memory use and disk use over the step (each may be null).
 */
public final class GraphSample {
    public final Instant time;
    public final String state;
    public final MetricStatistics cpu;
    public final MetricStatistics temperature;
    public final MetricStatistics memory;
    public final MetricStatistics disk;

    public GraphSample(Instant time, String state, MetricStatistics cpu, MetricStatistics temperature, MetricStatistics memory, MetricStatistics disk) {
        this.time = time;
        this.state = state;
        this.cpu = cpu;
        this.temperature = temperature;
        this.memory = memory;
        this.disk = disk;
    }
}
