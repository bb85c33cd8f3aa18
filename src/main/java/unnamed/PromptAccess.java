/*
 * Static pass-through to the builder's setConfirmationRequired; the flag is forwarded unchanged.
 */
package unnamed;

import android.hardware.biometrics.BiometricPrompt;

public abstract class PromptAccess {
    public static void setConfirmationRequired(BiometricPrompt.Builder builder, boolean required) {
        builder.setConfirmationRequired(required);
    }
}
