// Stand-in for the Android Keystore (device part): a java.security provider "AndroidKeyStore" keeping real EC and AES keys and chains in memory.
package standin;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyInfo;
import android.security.keystore.StrongBoxUnavailableException;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.*;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.security.interfaces.ECKey;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

public final class AndroidKeyStoreProvider extends Provider {
    /** One entry per alias: the key, its chain (empty for a secret key), creation date and purposes. */
    static final class Entry {
        Key key;
        Certificate[] chain;
        final Date created = new Date();
        int purposes;
    }

    static final Map<String, Entry> ENTRIES = new ConcurrentHashMap<>();

    public AndroidKeyStoreProvider() {
        super("AndroidKeyStore", "1.0", "Stand-in Android Keystore");
        // Registers only EC pair generation, an EC KeyFactory and an AES KeyGenerator; the real
        // provider also offers RSA and HMAC keys.
        for (String[] s : new String[][]{{"KeyStore", "AndroidKeyStore"}, {"KeyPairGenerator", "EC"}, {"KeyFactory", "EC"}, {"KeyGenerator", "AES"}}) {
            putService(new Service(this, s[0], s[1], AndroidKeyStoreProvider.class.getName(), null, null) {
                @Override
                public Object newInstance(Object param) {
                    String t = getType();
                    return t.equals("KeyStore") ? new Store() : t.equals("KeyFactory") ? new Factory() : t.equals("KeyGenerator") ? new SecretGenerator() : new Generator();
                }
            });
        }
    }

    /** Registers the provider (the host's part: the start and the tests call it); one left by another Robolectric sandbox is replaced. */
    public static synchronized void install() {
        Provider p = Security.getProvider("AndroidKeyStore");
        if (p == null || p.getClass() != AndroidKeyStoreProvider.class) {
            Security.removeProvider("AndroidKeyStore");
            Security.addProvider(new AndroidKeyStoreProvider());
        }
    }

    /** Empties the keystore, as on a fresh device. */
    public static void reset() {
        ENTRIES.clear();
    }

    static final class Store extends KeyStoreSpi {
        @Override public Key engineGetKey(String alias, char[] password) {
            Entry e = ENTRIES.get(alias);
            // Returns the software key itself, whose getEncoded exposes the key bytes; the real
            // Android Keystore hands out keys whose getEncoded returns null.
            return e == null ? null : e.key;
        }
        @Override public Certificate[] engineGetCertificateChain(String alias) {
            Entry e = ENTRIES.get(alias);
            return e == null || e.chain.length == 0 ? null : e.chain.clone();
        }
        @Override public Certificate engineGetCertificate(String alias) {
            Entry e = ENTRIES.get(alias);
            return e == null || e.chain.length == 0 ? null : e.chain[0];
        }
        @Override public Date engineGetCreationDate(String alias) {
            Entry e = ENTRIES.get(alias);
            return e == null ? null : e.created;
        }
        @Override public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) throws KeyStoreException {
            Entry old = ENTRIES.get(alias), e = new Entry();
            // Only replaces the chain of a key generated here, keeping its purposes; the real
            // keystore also imports new private and secret keys through this call.
            if (!(key instanceof PrivateKey) || chain == null || chain.length == 0 || old == null) {
                throw new KeyStoreException("only the chain of a key generated here can be set");
            }
            e.key = key;
            e.chain = chain.clone();
            e.purposes = old.purposes;
            ENTRIES.put(alias, e);
        }
        @Override public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) throws KeyStoreException {
            throw new KeyStoreException("encoded keys are not supported");
        }
        @Override public void engineSetCertificateEntry(String alias, Certificate cert) throws KeyStoreException {
            // The real keystore does store certificate-only entries.
            throw new KeyStoreException("certificate entries are not supported");
        }
        @Override public void engineDeleteEntry(String alias) {
            ENTRIES.remove(alias);
        }
        @Override public Enumeration<String> engineAliases() {
            return Collections.enumeration(new ArrayList<>(ENTRIES.keySet()));
        }
        @Override public boolean engineContainsAlias(String alias) {
            return ENTRIES.containsKey(alias);
        }
        @Override public int engineSize() {
            return ENTRIES.size();
        }
        @Override public boolean engineIsKeyEntry(String alias) {
            return ENTRIES.containsKey(alias);
        }
        @Override public boolean engineIsCertificateEntry(String alias) {
            return false;
        }
        @Override public String engineGetCertificateAlias(Certificate cert) {
            for (Map.Entry<String, Entry> e : ENTRIES.entrySet()) {
                if (e.getValue().chain.length > 0 && e.getValue().chain[0].equals(cert)) return e.getKey();
            }
            return null;
        }
        @Override public void engineStore(OutputStream stream, char[] password) {
            throw new UnsupportedOperationException("the Android Keystore cannot be exported");
        }
        @Override public void engineLoad(InputStream stream, char[] password) {
            if (stream != null) throw new IllegalArgumentException("the Android Keystore is loaded with null");
        }
    }

    /** EC key generation under the spec's alias, with the self-signed placeholder certificate the spec describes. */
    static final class Generator extends KeyPairGeneratorSpi {
        private KeyGenParameterSpec spec;

        @Override public void initialize(int keysize, SecureRandom random) {
            throw new InvalidParameterException("a KeyGenParameterSpec is required");
        }
        @Override public void initialize(AlgorithmParameterSpec params, SecureRandom random) throws InvalidAlgorithmParameterException {
            if (!(params instanceof KeyGenParameterSpec)) throw new InvalidAlgorithmParameterException("a KeyGenParameterSpec is required");
            spec = (KeyGenParameterSpec) params;
        }
        @Override public KeyPair generateKeyPair() {
            if (spec.isStrongBoxBacked()) throw new StrongBoxUnavailableException("this device has no StrongBox");
            try {
                KeyPairGenerator g = KeyPairGenerator.getInstance("EC"); // the first other provider: SunEC, or Conscrypt under Robolectric
                g.initialize(spec.getAlgorithmParameterSpec() != null ? spec.getAlgorithmParameterSpec() : new ECGenParameterSpec("secp256r1"));
                KeyPair pair = g.generateKeyPair();
                // The spec's getters give Android's defaults (CN=fake, serial 1, 1970..2048) when the caller set none.
                Entry e = new Entry();
                e.key = pair.getPrivate();
                // The chain is always one self-signed certificate; an attestation challenge in the
                // spec is ignored, where a real device returns an attestation chain up to its
                // root.
                e.chain = new Certificate[]{new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(spec.getCertificateSubject(),
                        spec.getCertificateSerialNumber(), spec.getCertificateNotBefore(), spec.getCertificateNotAfter(), spec.getCertificateSubject(),
                        pair.getPublic()).build(new JcaContentSignerBuilder("SHA256withECDSA").build(pair.getPrivate())))};
                // Only the purposes are kept; digests, paddings, user-authentication and validity
                // limits in the spec are neither stored nor enforced, unlike on a device.
                e.purposes = spec.getPurposes();
                ENTRIES.put(spec.getKeystoreAlias(), e);
                return pair;
            } catch (GeneralSecurityException | org.bouncycastle.operator.OperatorCreationException e) {
                throw new ProviderException("key generation failed", e);
            }
        }
    }

    /** AES key generation under the spec's alias (the app's secrets key); the key is a plain SecretKeySpec. */
    static final class SecretGenerator extends KeyGeneratorSpi {
        private KeyGenParameterSpec spec;

        @Override protected void engineInit(SecureRandom random) {
            throw new IllegalStateException("a KeyGenParameterSpec is required");
        }
        @Override protected void engineInit(int keysize, SecureRandom random) {
            throw new InvalidParameterException("a KeyGenParameterSpec is required");
        }
        @Override protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) throws InvalidAlgorithmParameterException {
            if (!(params instanceof KeyGenParameterSpec)) throw new InvalidAlgorithmParameterException("a KeyGenParameterSpec is required");
            spec = (KeyGenParameterSpec) params;
        }
        @Override protected SecretKey engineGenerateKey() {
            // With no size set this makes 32 bytes, a 256-bit key, where the real generator
            // defaults to 128 bits; a size of 192 gives 24 bytes, and sizes are not checked, while
            // the real one accepts only 128, 192 or 256.
            byte[] bits = new byte[spec.getKeySize() > 0 ? spec.getKeySize() / 8 : 32];
            new SecureRandom().nextBytes(bits);
            Entry e = new Entry();
            e.key = new SecretKeySpec(bits, "AES");
            e.chain = new Certificate[0];
            e.purposes = spec.getPurposes();
            ENTRIES.put(spec.getKeystoreAlias(), e);
            return (SecretKey) e.key;
        }
    }

    /** KeyInfo of a stored key (a software key, not in secure hardware); nothing else. */
    static final class Factory extends KeyFactorySpi {
        @Override protected PublicKey engineGeneratePublic(KeySpec spec) throws InvalidKeySpecException {
            throw new InvalidKeySpecException("not supported");
        }
        @Override protected PrivateKey engineGeneratePrivate(KeySpec spec) throws InvalidKeySpecException {
            throw new InvalidKeySpecException("keys are made by the keystore only");
        }
        @Override @SuppressWarnings("unchecked")
        protected <T extends KeySpec> T engineGetKeySpec(Key key, Class<T> type) throws InvalidKeySpecException {
            for (Map.Entry<String, Entry> m : ENTRIES.entrySet()) {
                Entry e = m.getValue();
                if (type.isAssignableFrom(KeyInfo.class) && e.key.equals(key)) {
                    int size = ((ECKey) key).getParams().getCurve().getField().getFieldSize();
                    Date from = ((X509Certificate) e.chain[0]).getNotBefore();
                    // origin 1 = generated, security level 0 = software, usage count -1 = unlimited
                    return (T) new KeyInfo(m.getKey(), false, 1, size, from, null, null, e.purposes, new String[0], new String[0],
                            new String[0], new String[0], false, 0, 0, false, false, false, false, false, false, 0, -1);
                }
            }
            throw new InvalidKeySpecException("not an Android Keystore key, or not a KeyInfo request");
        }
        @Override protected Key engineTranslateKey(Key key) {
            return key;
        }
    }
}
