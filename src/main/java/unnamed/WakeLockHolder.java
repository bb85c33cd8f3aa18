/*
 * Wraps one partial wake lock so acquire and release run under a shared monitor. Each of them
 * first applies the current referenceCounted setting.
 */
package unnamed;

import android.content.Context;
import android.os.PowerManager;

/**
 * The partial wake lock held while a service started by ApiUtils.startWakefulService handles its
 * intent. referenceCounted makes it reference counted, so each start and each completion pair up.
 */
public final class WakeLockHolder {
    public final Object lock = new Object();
    public final PowerManager.WakeLock wakeLock;
    public boolean referenceCounted;

    public WakeLockHolder(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "wake:com.google.firebase.iid.WakeLockHolder");
    }

    /** Held for at most a minute, so a lost release cannot keep the device awake. */
    public void acquire() {
        synchronized (lock) {
            // Applied on every call, so a change to referenceCounted takes effect at the next
            // acquire or release.
            wakeLock.setReferenceCounted(referenceCounted);
            wakeLock.acquire(60_000L);
        }
    }

    public void release() {
        synchronized (lock) {
            wakeLock.setReferenceCounted(referenceCounted);
            // Checking isHeld first avoids the exception WakeLock.release throws for a lock that
            // is no longer held, for example after the timeout has expired.
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
        }
    }
}
