/*
 * Makes a fresh CancellationSignal on every call, because a signal stays cancelled once cancelled.
 */
package unnamed;

import android.os.CancellationSignal;

public abstract class CancellationFactory {
    public static CancellationSignal create() {
        return new CancellationSignal();
    }
}
