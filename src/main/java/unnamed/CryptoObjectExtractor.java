/*
 * Static helpers that each forward to one getter of a platform BiometricPrompt.CryptoObject to
 * return its Cipher, Mac or Signature; the abstract class holds no state.
 */
package unnamed;

import android.hardware.biometrics.BiometricPrompt;

import java.security.Signature;

import javax.crypto.Cipher;
import javax.crypto.Mac;

public abstract class CryptoObjectExtractor {

    /** Cipher を取り出す。 */
    public static Cipher getCipher(BiometricPrompt.CryptoObject cryptoObject) {
        return cryptoObject.getCipher();
    }

    /** Mac を取り出す。 */
    public static Mac getMac(BiometricPrompt.CryptoObject cryptoObject) {
        return cryptoObject.getMac();
    }

    /** Signature を取り出す。 */
    public static Signature getSignature(BiometricPrompt.CryptoObject cryptoObject) {
        return cryptoObject.getSignature();
    }
}
