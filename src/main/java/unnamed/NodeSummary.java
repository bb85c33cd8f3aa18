/*
 * Holds one node's reported values in public final fields: the seven-argument constructor stores
 * everything as given, and the two-argument one builds an entry for a node with no report.
 */
package unnamed;

/**
 * One server card: id ("main" or "vpn"), display name, state and the latest metrics in percent
 * (temperature in degrees Celsius). Missing metrics are null.
 */
public final class NodeSummary {
    public final String id;
    public final String name;
    public final String status;
    public final Double cpu;
    public final Double temperature;
    public final Double memory;
    public final Double disk;

    public NodeSummary(String id, String name, String status, Double cpu, Double temperature, Double memory, Double disk) {
        this.id = id;
        this.name = name;
        this.status = status;
        this.cpu = cpu;
        this.temperature = temperature;
        this.memory = memory;
        this.disk = disk;
    }

    /** A node the server did not report: state UNKNOWN, no metrics. */
    public NodeSummary(String id, String name) {
        // Chaining to the full constructor leaves all four metrics null, exactly like metrics
        // absent from a report.
        this(id, name, "UNKNOWN", null, null, null, null);
    }
}
