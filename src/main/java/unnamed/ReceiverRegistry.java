/*
 * Each registry queues Runnables in pending until release runs them; INSTANCES names the
 * registries, and its values() returns a copy.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Named registries of work held back until ReleaseReceiver's broadcast arrives; release() runs
 * the held work once.
 */
public final class ReceiverRegistry {
    public static final Object LOCK = new Object();
    public static final Map<String, ReceiverRegistry> INSTANCES = new HashMap<String, ReceiverRegistry>() {
        @Override
        public Collection<ReceiverRegistry> values() {
            return new ReceiverCollection(super.values());
        }
    };

    public final List<Runnable> pending = new ArrayList<>();
    public boolean released;

    public final void release() {
        List<Runnable> work;
        // Flag and queue change together under the registry's monitor, so any later release
        // returns at once.
        synchronized (this) {
            if (released) {
                return;
            }
            released = true;
            work = new ArrayList<>(pending);
            pending.clear();
        }
        // The work runs outside the lock, so a runnable may use this registry; one that throws
        // stops the rest of the batch.
        for (Runnable runnable : work) {
            runnable.run();
        }
    }
}
