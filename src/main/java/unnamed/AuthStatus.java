/*
 * Thin static wrapper that asks the platform BiometricManager whether the given authenticators can
 * be used.
 */
package unnamed;

import android.hardware.biometrics.BiometricManager;

public abstract class AuthStatus {
    /** 0 (BIOMETRIC_SUCCESS) when the authenticators can be used. */
    public static int canAuthenticate(BiometricManager manager, int authenticators) {
        return manager.canAuthenticate(authenticators);
    }
}
