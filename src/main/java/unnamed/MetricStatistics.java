/*
 * Holds four nullable summary values (latest, minimum, average, maximum) and a count. Equality and
 * hashing are based on these values. All fields are final and set once in the constructor.
 */
package unnamed;

import androidx.annotation.Nullable;

import kotlin.jvm.internal.Intrinsics;

public final class MetricStatistics {

    public final @Nullable Double latest;
    public final @Nullable Double minimum;
    public final @Nullable Double average;
    public final @Nullable Double maximum;
    public final long count;

    public MetricStatistics(@Nullable Double latest, @Nullable Double minimum, @Nullable Double average, @Nullable Double maximum, long count) {
        this.latest = latest;
        this.minimum = minimum;
        this.average = average;
        this.maximum = maximum;
        this.count = count;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof MetricStatistics)) return false;

        MetricStatistics that = (MetricStatistics) other;
        // Values are compared null-aware. Double.equals treats NaN as equal to NaN, but 0.0 and
        // -0.0 as different.
        if (!Intrinsics.areEqual(this.latest, that.latest)) return false;
        if (!Intrinsics.areEqual(this.minimum, that.minimum)) return false;
        if (!Intrinsics.areEqual(this.average, that.average)) return false;
        if (!Intrinsics.areEqual(this.maximum, that.maximum)) return false;
        if (!(this.count == that.count)) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        // The same five fields feed equals, so equal objects hash equally. Each null contributes
        // 0. For example, all four values null with count 5 hashes to 5.
        int result = 0;
        result = 31 * result + (this.latest == null ? 0 : this.latest.hashCode());
        result = 31 * result + (this.minimum == null ? 0 : this.minimum.hashCode());
        result = 31 * result + (this.average == null ? 0 : this.average.hashCode());
        result = 31 * result + (this.maximum == null ? 0 : this.maximum.hashCode());
        result = 31 * result + Long.hashCode(this.count);
        return result;
    }

    @Override
    public final String toString() {
        return "MetricStatisticsModel(latest=" + this.latest + ", minimum=" + this.minimum + ", average=" + this.average + ", maximum=" + this.maximum + ", count=" + this.count + ")";
    }
}
