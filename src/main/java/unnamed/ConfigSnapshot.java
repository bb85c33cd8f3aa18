/*
 * Immutable snapshot of telemetry settings. The values are stored exactly as passed, with no range
 * checks.
 */
package unnamed;

/**
 * Telemetry configuration: version, which call telemetry is on, and batching limits.
 */
public final class ConfigSnapshot implements Config {
    public final int version;
    public final boolean methodInvocationTelemetryEnabled;
    public final boolean methodTimingTelemetryEnabled;
    /**
     * The length of one batching period in milliseconds.
     */
    public final int batchPeriodMillis;
    /**
     * The upper bound on method invocations gathered into one batch.
     */
    public final int maxMethodInvocationsInBatch;

    public ConfigSnapshot(int version, boolean methodInvocationTelemetryEnabled, boolean methodTimingTelemetryEnabled,
            int batchPeriodMillis, int maxMethodInvocationsInBatch) {
        this.version = version;
        this.methodInvocationTelemetryEnabled = methodInvocationTelemetryEnabled;
        this.methodTimingTelemetryEnabled = methodTimingTelemetryEnabled;
        this.batchPeriodMillis = batchPeriodMillis;
        this.maxMethodInvocationsInBatch = maxMethodInvocationsInBatch;
    }
}
