/*
 * Reads and writes string settings in one of two private preference files, chosen by variant, and
 * only variant 1 encrypts. read and write get the AES key through secretKey, which creates it in
 * the Keystore on first use. Every write or removal commits synchronously and throws if the commit
 * reports failure. Checked crypto exceptions leave read and write unchecked through sneakyThrow.
 * activeKeyAlias and saveCertificateExpiry use preferences directly and skip encryption.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.GCMParameterSpec;

/**
 * Variant 0 is the app state (server_origin, active_key_alias, certificate_not_after) in plain
 * preferences. Variant 1 is the secrets store: each value is AES-GCM encrypted under an Android
 * Keystore key, bound to its preference key, and kept as Base64 of IV || ciphertext.
 */
public final class KeyValueStore {
    /**
     * This is the alias of the AES key. Its prefix differs from the device key aliases that
     * generateDeviceKey makes, so the two kinds of key never share an alias.
     */
    private static final String SECRETS_KEY_ALIAS = "brariza.mobile.secrets";

    public final SharedPreferences preferences;
    private final byte variant;

    /**
     * getSharedPreferences returns the same underlying file for the same name, so stores of the
     * same variant share their data.
     */
    public KeyValueStore(Context context, byte variant) {
        this.variant = variant;
        // Any variant other than 1 opens the state file, so any other value behaves like 0.
        this.preferences = context.getSharedPreferences(variant == 1 ? "brariza_secrets" : "brariza_state", Context.MODE_PRIVATE);
    }

    /**
     * Reads the raw preference string without going through read, so nothing is decrypted. Returns
     * null when the value is unset.
     */
    public String activeKeyAlias() {
        return preferences.getString("active_key_alias", null);
    }

    public void saveCertificateExpiry(long notAfterMillis) {
        // commit() writes synchronously and returns false on failure. That false becomes an
        // exception instead of a silently lost value.
        if (!preferences.edit().putLong("certificate_not_after", notAfterMillis).commit()) {
            throw new IllegalStateException("application state could not be stored");
        }
    }

    /**
     * Returns null when nothing is stored. A secret that fails to decrypt throws.
     */
    public String read(String key) {
        try {
            String stored = preferences.getString(key, null);
            // Variants other than 1 return the stored string as it is, so the plain store and the
            // secret store share this method.
            if (stored == null || variant != 1) {
                return stored;
            }
            // This is the layout write produces: the first 12 bytes are the IV, and the rest is
            // the ciphertext followed by the GCM tag. Text that is not valid Base64 throws
            // IllegalArgumentException.
            ByteBuffer data = ByteBuffer.wrap(Base64.decode(stored, Base64.NO_WRAP));
            byte[] iv = new byte[12];
            // Fewer than 12 decoded bytes makes this get throw BufferUnderflowException.
            data.get(iv);
            byte[] sealed = new byte[data.remaining()];
            data.get(sealed);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // write leaves the tag length at the cipher default, so decrypting here assumes that
            // default is 128 bits.
            cipher.init(Cipher.DECRYPT_MODE, secretKey(), new GCMParameterSpec(128, iv));
            // The preference key goes in as associated data. A value copied under another key
            // therefore fails the tag check and throws AEADBadTagException.
            cipher.updateAAD(key.getBytes(StandardCharsets.UTF_8));
            // doFinal checks the tag before it returns any plaintext.
            return new String(cipher.doFinal(sealed), StandardCharsets.UTF_8);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Written with commit(); a failed commit throws.
     */
    public void write(String key, String value) {
        try {
            String stored = value;
            // Only variant 1 encrypts. In variant 1 a null value throws on getBytes, while
            // elsewhere SharedPreferences treats putString with null as a removal.
            if (variant == 1) {
                Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
                // No IV is passed in. The Keystore cipher generates a fresh random IV for each
                // encryption, and getIV reads it back below.
                cipher.init(Cipher.ENCRYPT_MODE, secretKey());
                // read supplies these same key bytes as associated data, so they must match
                // exactly, including case.
                cipher.updateAAD(key.getBytes(StandardCharsets.UTF_8));
                byte[] sealed = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
                byte[] iv = cipher.getIV();
                // The IV comes first, then the ciphertext, which is the order read expects. For
                // example, with a 12-byte IV and a 16-byte tag, a 5-byte value gives 12 + 5 + 16 =
                // 33 bytes before Base64.
                byte[] data = ByteBuffer.allocate(iv.length + sealed.length).put(iv).put(sealed).array();
                stored = Base64.encodeToString(data, Base64.NO_WRAP);
            }
            if (!preferences.edit().putString(key, stored).commit()) {
                throw new IllegalStateException("application state could not be stored");
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public void remove(String key) {
        // No decryption is involved, so removal works for both variants, including a value that no
        // longer decrypts.
        if (!preferences.edit().remove(key).commit()) {
            throw new IllegalStateException("application state could not be stored");
        }
    }

    // The AES key is made on first use and never leaves the Keystore.
    private static synchronized Key secretKey() throws Exception {
        // Because the method is synchronized, the contains check and the generation form one step,
        // so two threads cannot each create a key under the alias.
        KeyStore keyStore = KeystoreHelper.loadKeyStore();
        if (!keyStore.containsAlias(SECRETS_KEY_ALIAS)) {
            KeyGenerator generator = KeyGenerator.getInstance("AES", "AndroidKeyStore");
            // The key allows only encryption and decryption with GCM and no padding, so the
            // Keystore refuses it for any other mode.
            generator.init(new KeyGenParameterSpec.Builder(SECRETS_KEY_ALIAS, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes("GCM")
                    .setEncryptionPaddings("NoPadding")
                    .setKeySize(256)
                    .build());
            // generateKey stores the new key under the alias, and the returned handle serves this
            // first call.
            return generator.generateKey();
        }
        // Null password, because Keystore entries are not password protected.
        return keyStore.getKey(SECRETS_KEY_ALIAS, null);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at run time, so the original throwable, checked or not, is thrown
        // unchanged.
        throw (T) thrown;
    }
}
