/*
 * nowMillis reads SystemClock.elapsedRealtime, which keeps counting in deep sleep and ignores
 * wall-clock changes.
 */
package unnamed;

import android.os.SystemClock;

/** A monotonic clock: milliseconds since boot. */
public final class MonotonicClock {
    public final byte kind;

    public MonotonicClock(byte kind) {
        this.kind = kind;
    }

    public long nowMillis() {
        return SystemClock.elapsedRealtime();
    }
}
