/*
 * Static pass-throughs over the framework prompt, used in order: newBuilder, the setters for
 * title, subtitle and negative button, build, then authenticate on the built prompt.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.hardware.biometrics.BiometricPrompt;
import android.os.CancellationSignal;

import java.util.concurrent.Executor;

/** Calls on the framework BiometricPrompt and its Builder. */
public abstract class PromptBuilders {
    public static BiometricPrompt.Builder newBuilder(Context context) {
        return new BiometricPrompt.Builder(context);
    }

    public static void setTitle(BiometricPrompt.Builder builder, CharSequence title) {
        builder.setTitle(title);
    }

    public static void setSubtitle(BiometricPrompt.Builder builder, CharSequence subtitle) {
        builder.setSubtitle(subtitle);
    }

    /**
     * Clicks on the negative button run listener on executor; the framework's build rejects a
     * builder without this button unless device credentials are allowed.
     */
    public static void setNegativeButton(BiometricPrompt.Builder builder, CharSequence text, Executor executor, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(text, executor, listener);
    }

    public static BiometricPrompt build(BiometricPrompt.Builder builder) {
        return builder.build();
    }

    /**
     * Results reach callback on executor; cancelling signal dismisses the prompt from the caller's
     * side.
     */
    public static void authenticate(BiometricPrompt prompt, CancellationSignal signal, Executor executor, BiometricPrompt.AuthenticationCallback callback) {
        prompt.authenticate(signal, executor, callback);
    }
}
