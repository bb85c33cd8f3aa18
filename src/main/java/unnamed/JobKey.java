package unnamed;

import android.os.SystemClock;

/** A monotonic clock: milliseconds since boot. */
public final class JobKey {
    public final byte kind;

    public JobKey(byte kind) {
        this.kind = kind;
    }

    public long nowMillis() {
        return SystemClock.elapsedRealtime();
    }
}
