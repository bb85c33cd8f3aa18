/*
 * Looks up the platform BiometricManager system service from any context; callers have to handle a
 * null result.
 */
package unnamed;

import android.content.Context;
import android.hardware.biometrics.BiometricManager;

public abstract class BiometricCompat {
    /** The system BiometricManager, or null where the device has none. */
    public static BiometricManager from(Context context) {
        return context.getSystemService(BiometricManager.class);
    }
}
