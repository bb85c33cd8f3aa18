/*
 * Validates a graph JSON object and turns it into GraphData. It checks node and range against
 * fixed sets, parses from and to as Instants, limits step_seconds and the sample count, and
 * requires each sample time to lie in [from, to) and to rise strictly. The same four metrics are
 * parsed with fixed bounds for each sample and for the summary. Smaller helpers handle non-blank
 * strings, bounded doubles and statistics blocks. Any failure becomes an IllegalArgumentException
 * with a fixed message, and JSONExceptions are rethrown without wrapping.
 */
package unnamed;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import kotlin.Result.Failure;
import kotlin.collections.SetsKt;
import kotlin.text.StringsKt;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class GraphParser {
	/**
	 * Matched exactly and case-sensitively against the node_id and range strings.
	 */
	public static final Set<String> VALID_NODES = SetsKt.setOf(new String[] { "main", "vpn" });
	public static final Set<String> VALID_RANGES = SetsKt.setOf(new String[] { "1h", "24h", "7d", "30d", "1y" });

	/**
	 * A parse error is captured as a Failure and handed to Outcome.extractThrowable; if a
	 * throwable comes back, it is rethrown as the cause of an IllegalArgumentException.
	 */
	public static Instant parseInstant(final String value) {
		Object result;
		try {
			result = Instant.parse(value);
		} catch (Throwable error) {
			result = new Failure(error);
		}
		final Throwable e = Outcome.extractThrowable(result);
		if (e != null) throw new IllegalArgumentException("\u30b0\u30e9\u30d5\u6642\u523b\u304c\u4e0d\u6b63\u3067\u3059", e);
		return (Instant)result;
	}

	/**
	 * Returns null for a missing key or a JSON null. The negated comparisons also reject NaN, and
	 * infinities fail isFinite. Both bounds are inclusive: with min 0 and max 100, 100.0 passes
	 * and 100.1 throws.
	 */
	public static Double optRangedDouble(final JSONObject object, final String key, double min, double max) throws JSONException {
		if (!object.has(key) || object.isNull(key)) return null;
		final double value = object.getDouble(key);
		final Double boxed = Double.valueOf(value);
		if (!Double.isFinite(value) || !(min <= value) || !(value <= max)) {
			throw new IllegalArgumentException(key + " \u304c\u7bc4\u56f2\u5916\u3067\u3059");
		}
		return boxed;
	}

	/**
	 * The checks run in order, and the first that fails throws: a missing key a JSONException; a
	 * bad node, range, step, period, sample count, sample timestamp, blank string, unparsable time
	 * or bad statistic an IllegalArgumentException.
	 */
	public static GraphData parseGraph(final JSONObject root) {
		try {
			final String nodeId = getNonBlankString(root, "node_id");
			if (VALID_NODES.contains(nodeId)) {
				final String range = getNonBlankString(root, "range");
				if (VALID_RANGES.contains(range)) {
					final Instant from = parseInstant(getNonBlankString(root, "from"));
					final Instant to = parseInstant(getNonBlankString(root, "to"));
					final long step = root.getLong("step_seconds");
					// Bounds are 60 to 86400 seconds inclusive; 59 and 86401 are both rejected.
					if (60L <= step && step < 86401L) {
						// Equal from and to count as an invalid period too.
						if (from.compareTo(to) >= 0) {
							ThrowHelper.throwIllegalArgument("\u30b0\u30e9\u30d5\u671f\u9593\u304c\u4e0d\u6b63\u3067\u3059");
							return null;
						}
						final JSONObject summary = root.getJSONObject("summary");
						final JSONArray samples = root.getJSONArray("samples");
						// 366 samples are allowed and 367 are rejected, checked before any sample
						// is parsed.
						if (samples.length() > 366) {
							ThrowHelper.throwIllegalArgument("\u30b0\u30e9\u30d5\u70b9\u6570\u304c\u4e0a\u9650\u3092\u8d85\u3048\u3066\u3044\u307e\u3059");
							return null;
						}

						final List<GraphSample> graphSamples;
						graphSamples = new ArrayList<GraphSample>(samples.length());
						Instant previous = null;
						for (int count = samples.length(), idx = 0; idx < count; ++idx) {
							final JSONObject point = samples.getJSONObject(idx);
							final Instant timestamp = parseInstant(getNonBlankString(point, "timestamp"));
							// The window is half-open: a timestamp equal to from passes, and one
							// equal to to throws.
							if (timestamp.isBefore(from) || !timestamp.isBefore(to)) {
								ThrowHelper.throwIllegalArgument("\u30b0\u30e9\u30d5\u6642\u523b\u304c\u7bc4\u56f2\u5916\u3067\u3059");
								return null;
							}
							// Timestamps must rise strictly, so a duplicate of the previous
							// timestamp is rejected.
							if (previous != null && !timestamp.isAfter(previous)) {
								ThrowHelper.throwIllegalArgument("\u30b0\u30e9\u30d5\u6642\u523b\u304c\u9806\u4e0d\u540c\u3067\u3059");
								return null;
							}

							previous = timestamp;
							graphSamples.add(new GraphSample(timestamp,
								getNonBlankString(point, "state"),
								parseStats(point, "cpu_usage_percent", 0.0, 100.0),
								parseStats(point, "cpu_temperature_c", -40.0, 200.0),
								parseStats(point, "memory_usage_percent", 0.0, 100.0),
								parseStats(point, "disk_usage_percent", 0.0, 100.0)));
						}

						// The summary is parsed only after every sample, so a bad sample is
						// reported before a bad summary.
						return new GraphData(nodeId, range, from, to, step,
								parseStats(summary, "cpu_usage_percent", 0.0, 100.0),
								parseStats(summary, "cpu_temperature_c", -40.0, 200.0),
								parseStats(summary, "memory_usage_percent", 0.0, 100.0),
								parseStats(summary, "disk_usage_percent", 0.0, 100.0),
								graphSamples);
					} else {
						ThrowHelper.throwIllegalArgument("\u30b0\u30e9\u30d5\u9593\u9694\u304c\u4e0d\u6b63\u3067\u3059");
						return null;
					}
				} else {
					ThrowHelper.throwIllegalArgument("\u8868\u793a\u671f\u9593\u304c\u4e0d\u6b63\u3067\u3059");
					return null;
				}
			} else {
				ThrowHelper.throwIllegalArgument("\u30b5\u30fc\u30d0\u30fc\u6307\u5b9a\u304c\u4e0d\u6b63\u3067\u3059");
				return null;
			}
		} catch (Throwable thrown) {
			// Lets a JSONException from a missing key or a wrong type leave the method unwrapped.
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * A missing key throws JSONException from getString, and a whitespace-only value is rejected
	 * as blank.
	 */
	public static String getNonBlankString(final JSONObject object, final String key) throws JSONException {
		final String value = object.getString(key);
		if (StringsKt.isBlank(value)) throw new IllegalArgumentException(key + " \u304c\u7a7a\u3067\u3059");
		return value;
	}

	/**
	 * A key that is missing, null or not an object yields null. count defaults to 0 and must not
	 * be negative.
	 */
	public static MetricStatistics parseStats(final JSONObject parent, final String key, double min, double max) throws JSONException {
		if (parent.isNull(key)) return null;
		final JSONObject object = parent.optJSONObject(key);
		if (object == null) return null;
		final long count = object.optLong("count", 0L);
		if (count < 0L) throw new IllegalArgumentException(key + " count\u304c\u4e0d\u6b63\u3067\u3059");

		final Double latest = optRangedDouble(object, "latest", min, max);
		final Double minimum = optRangedDouble(object, "min", min, max);
		final Double average = optRangedDouble(object, "avg", min, max);
		final Double maximum = optRangedDouble(object, "max", min, max);

		// When count is positive, min, avg and max must all be present with min <= avg <= max; for
		// example 10, 20, 15 throws. With count 0 none of them is required, and latest is never
		// required.
		if (count > 0L && (minimum == null || average == null || maximum == null || !(minimum <= average) || !(average <= maximum))) {
			throw new IllegalArgumentException(key + " \u96c6\u8a08\u5024\u304c\u4e0d\u6b63\u3067\u3059");
		}

		return new MetricStatistics(latest, minimum, average, maximum, count);
	}

	// Rethrows checked exceptions without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T)thrown;
	}
}
