/*
 * Adapts the framework biometric prompt callbacks to AuthCallbackHolder. Each of the three events
 * is passed on unchanged, so errors, successes and rejected attempts reach onError, onSuccess and
 * onFailure.
 */
package unnamed;

import android.hardware.biometrics.BiometricPrompt;

/** The framework BiometricPrompt callback, forwarding to an AuthCallbackHolder. */
public final class FrameworkAuthCallback extends BiometricPrompt.AuthenticationCallback {
    public final AuthCallbackHolder listener;

    public FrameworkAuthCallback(AuthCallbackHolder listener) {
        this.listener = listener;
    }

    /**
     * The static factory returns the framework base type, so callers only see that class.
     */
    public static BiometricPrompt.AuthenticationCallback create(AuthCallbackHolder listener) {
        return new FrameworkAuthCallback(listener);
    }

    @Override
    public void onAuthenticationError(int errorCode, CharSequence errString) {
        listener.onError(errorCode, errString);
    }

    @Override
    public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
        listener.onSuccess(result);
    }

    @Override
    public void onAuthenticationFailed() {
        listener.onFailure();
    }
}
