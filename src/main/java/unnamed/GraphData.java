/*
 * Holds one parsed metrics graph: the node, its range label and period, the sample step,
 * whole-period statistics for four metrics, and the samples. Every field is stored as given, and
 * nothing checks that the samples fall inside the period or follow the step.
 */
package unnamed;

import java.time.Instant;
import java.util.List;

/**
 * A parsed metrics graph of one node over one range: the period [from, to), the step, the summary
 * statistics per metric and the samples in time order.
 */
public final class GraphData {
    public final String nodeId;
    public final String range;
    public final Instant from;
    public final Instant to;
    public final long stepSeconds;
    public final MetricStatistics cpu;
    public final MetricStatistics temperature;
    public final MetricStatistics memory;
    public final MetricStatistics disk;
    public final List<GraphSample> samples;

    public GraphData(String nodeId, String range, Instant from, Instant to, long stepSeconds, MetricStatistics cpu,
            MetricStatistics temperature, MetricStatistics memory, MetricStatistics disk, List<GraphSample> samples) {
        this.nodeId = nodeId;
        this.range = range;
        this.from = from;
        this.to = to;
        this.stepSeconds = stepSeconds;
        this.cpu = cpu;
        this.temperature = temperature;
        this.memory = memory;
        this.disk = disk;
        this.samples = samples;
    }
}
