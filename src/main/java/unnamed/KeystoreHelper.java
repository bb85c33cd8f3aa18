/*
 * Manages the device's Keystore identity and a few unrelated services. generateDeviceKey creates a
 * device key, createCertificationRequest turns it into a DER certification request, and
 * installCertificateChain replaces the key's certificate in place once the issued one passes its
 * checks. getKeySecurity and isInsideSecureHardware report how the key is held. Every keystore
 * access goes through loadKeyStore, so nothing is cached between calls. The rest covers font
 * matching, package signature checks, and small interface callbacks whose only per-kind difference
 * is the executor chosen in create(ComponentContainer).
 */
package unnamed;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.SigningInfo;
import android.graphics.Typeface;
import android.graphics.fonts.Font;
import android.graphics.fonts.FontFamily;
import android.graphics.fonts.FontStyle;
import android.os.Build;
import android.os.Bundle;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyInfo;
import android.security.keystore.KeyProperties;
import android.security.keystore.StrongBoxUnavailableException;
import android.util.Log;

import com.google.firebase.components.ComponentRegistrar;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.SignatureException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.ECGenParameterSpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executor;

import javax.security.auth.x500.X500Principal;

import kotlin.Result.Failure;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * Each instance carries only a kind byte. The static key methods ignore it, and among the
 * interface methods only create(ComponentContainer) reads it.
 */
public final class KeystoreHelper implements StateListener, ArrayCopier, MenuCallback, ResultConverter, TimeSource, ViewModelFactory, ComponentFactory {
    public static KeystoreHelper fallbackInstance;
    public static KeystoreHelper instance;
    /**
     * Shared instances, one per kind. Only kind 3 behaves differently, and only in
     * create(ComponentContainer).
     */
    public static final KeystoreHelper MODE_1 = new KeystoreHelper((byte) 1);
    public static final KeystoreHelper MODE_2 = new KeystoreHelper((byte) 2);
    public static final KeystoreHelper MODE_3 = new KeystoreHelper((byte) 3);
    public static final KeystoreHelper MODE_4 = new KeystoreHelper((byte) 4);
    public static final KeystoreHelper MODE_5 = new KeystoreHelper((byte) 5);
    public static final KeystoreHelper MODE_6 = new KeystoreHelper((byte) 6);
    public static final KeystoreHelper MODE_19 = new KeystoreHelper((byte) 19);
    public final byte kind;

    public KeystoreHelper(byte kind) {
        this.kind = kind;
    }

    /**
     * Returns null when the alias is absent or its certificate is not X.509.
     */
    public static X509Certificate getCertificate(String alias) throws IOException, KeyStoreException,
            NoSuchAlgorithmException, CertificateException {
        // Reads from a freshly loaded keystore on every call. For a key entry this is the first
        // certificate of its chain, which after installCertificateChain is the issued leaf.
        Certificate certificate = loadKeyStore().getCertificate(alias);
        if (certificate instanceof X509Certificate) {
            return (X509Certificate) certificate;
        }
        return null;
    }

    /**
     * An alias with no chain gives an empty array. Any failure, including a non-X.509 entry, is
     * rethrown unchecked.
     */
    public static X509Certificate[] getCertificateChain(String alias) {
        try {
            // KeyStore.getCertificateChain returns null for a missing alias or a non-key entry,
            // and that null becomes the empty array below.
            Certificate[] chain = loadKeyStore().getCertificateChain(alias);
            if (chain != null) {
                ArrayList<X509Certificate> list = new ArrayList<>(chain.length);
                for (Certificate certificate : chain) {
                    list.add((X509Certificate) certificate);
                }
                return list.toArray(new X509Certificate[0]);
            }
            return new X509Certificate[0];
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Builds a DER encoded certification request for the key under {@code alias},
     * signed with SHA256withECDSA and carrying {@code commonName} as the subject CN.
     */
    public static byte[] createCertificationRequest(String alias, String commonName) throws IOException,
            InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, SignatureException,
            UnrecoverableKeyException, CertificateException {
        // A missing alias gives a null certificate and falls through to the final "public key is
        // missing" failure. A certificate with no public key takes the same path.
        Certificate certificate = loadKeyStore().getCertificate(alias);
        if (certificate != null) {
            Key publicKey = certificate.getPublicKey();
            if (publicKey != null) {
                byte[] encodedKey = publicKey.getEncoded();
                // An empty key encoding is rejected before the name is checked.
                if (encodedKey.length != 0) {
                    // Kotlin's trim removes whitespace at both ends first. So " device-1 " is
                    // checked and encoded as "device-1", and a name of only spaces becomes empty
                    // and is rejected.
                    String name = StringsKt.trim(commonName).toString();
                    // The length check counts UTF-16 chars, not UTF-8 bytes. An empty name and one
                    // longer than 64 chars are both rejected.
                    if (name.length() > 0 && name.length() <= 64) {
                        // This runs after trim, so a tab or newline can only be found inside the
                        // name.
                        for (int index = 0; index < name.length(); index++) {
                            char ch = name.charAt(index);
                            // Characters below space and DEL are rejected anywhere in the name.
                            if (ch < ' ' || ch == '\u007f') {
                                ThrowHelper.throwIllegalState("common name contains a control character");
                                return null;
                            }
                        }
                        // The attribute list is an array, so the SET built below can hold several
                        // attribute sequences written back to back. Here it holds one: the
                        // identifier and the name value.
                        byte[][] attributes = new byte[1][];
                        byte[][] commonNameAttribute = new byte[2][];
                        commonNameAttribute[0] = DerEncoder.encodeOid("2.5.4.3");
                        byte[] nameBytes = name.getBytes(StandardCharsets.UTF_8);
                        // Tag 12 is UTF8String.
                        commonNameAttribute[1] = DerEncoder.encodeTlv(12, nameBytes);
                        attributes[0] = DerEncoder.encodeSequence(commonNameAttribute);
                        byte[][] attributesCopy = Arrays.copyOf(attributes, 1);
                        // The stream joins the encoded attributes to form the SET's content.
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        for (byte[] attribute : attributesCopy) {
                            stream.write(attribute);
                        }
                        // request holds the request info, the signature algorithm and the
                        // signature. requestInfo holds the version, subject, public key and
                        // attributes. Both follow the order PKCS #10 fixes.
                        byte[][] request = new byte[3][];
                        byte[][] requestInfo = new byte[4][];
                        byte[][] subject = new byte[1][];
                        byte[] rdnBytes = stream.toByteArray();
                        // SET holding the relative distinguished name
                        subject[0] = DerEncoder.encodeTlv(49, rdnBytes);
                        // The subject name is a SEQUENCE holding that single SET.
                        byte[] subjectName = DerEncoder.encodeSequence(subject);
                        // Tag 2 is INTEGER. A single zero content byte encodes version 0.
                        requestInfo[0] = DerEncoder.encodeTlv(2, new byte[]{0});
                        requestInfo[1] = subjectName;
                        // getEncoded on a public key gives the DER SubjectPublicKeyInfo, which
                        // goes in unchanged.
                        requestInfo[2] = Arrays.copyOf(encodedKey, encodedKey.length);
                        // Context tag [0] with no content means there are no request attributes.
                        requestInfo[3] = DerEncoder.encodeTlv(160, new byte[0]);
                        // The signature must cover exactly these bytes, the same array stored as
                        // the first request field.
                        byte[] encodedInfo = request[0] = DerEncoder.encodeSequence(requestInfo);
                        // SHA256withECDSA needs SHA-256 among the key's allowed digests, and
                        // generateKeyPair allows it.
                        Signature signer = Signature.getInstance("SHA256withECDSA");
                        // getPrivateKey throws if the alias has no private key, even though its
                        // certificate was found above.
                        signer.initSign(getPrivateKey(alias));
                        signer.update(encodedInfo);
                        byte[] signature = signer.sign();
                        // 1.2.840.10045.4.3.2 is ecdsa-with-SHA256. It must match the algorithm
                        // used by the signer.
                        request[1] = DerEncoder.encodeSequence(new byte[][]{DerEncoder.encodeOid("1.2.840.10045.4.3.2")});
                        // BIT STRING content starts with the number of unused bits
                        byte[] unusedBits = {0};
                        // For example, a 71-byte signature gives 72 content bytes, the first of
                        // which is 0. ECDSA signature lengths vary from call to call, so nothing
                        // here assumes a fixed size.
                        int length = signature.length;
                        byte[] bitString = Arrays.copyOf(unusedBits, 1 + length);
                        System.arraycopy(signature, 0, bitString, 1, length);
                        request[2] = DerEncoder.encodeTlv(3, bitString);
                        // The outer SEQUENCE of the three parts is the finished DER request.
                        return DerEncoder.encodeSequence(request);
                    }
                    ThrowHelper.throwIllegalState("common name must be 1 to 64 characters");
                    return null;
                }
                ThrowHelper.throwIllegalState("public key is required");
                return null;
            }
        }
        ThrowHelper.throwIllegalArgument("Android Keystore public key is missing");
        return null;
    }

    /**
     * A null or blank alias, or one not present in the keystore, is a no-op.
     */
    public static void deleteKey(String alias) throws IOException, KeyStoreException, NoSuchAlgorithmException,
            CertificateException {
        // Blank aliases are rejected before any keystore is loaded.
        if (alias != null && !StringsKt.isBlank(alias)) {
            KeyStore keyStore = loadKeyStore();
            // The contains check keeps a missing alias a no-op rather than leaving it to
            // deleteEntry.
            if (keyStore.containsAlias(alias)) {
                keyStore.deleteEntry(alias);
            }
        }
    }

    /**
     * Bit 1 of style selects weight 700 instead of 400, and bit 2 selects italic slant. Ties keep
     * the earlier font, because only a strictly smaller distance replaces it. Index 0 is read
     * unconditionally.
     */
    public static Font findClosestFont(FontFamily family, int style) {
        // For example, style 3 (BOLD and ITALIC) asks for weight 700 with italic slant.
        FontStyle wanted = new FontStyle((style & Typeface.BOLD) != 0 ? FontStyle.FONT_WEIGHT_BOLD : FontStyle.FONT_WEIGHT_NORMAL, (style & Typeface.ITALIC) != 0 ? FontStyle.FONT_SLANT_ITALIC : FontStyle.FONT_SLANT_UPRIGHT);
        Font best = family.getFont(0);
        int bestDistance = styleDistance(wanted, best.getStyle());
        // For example, wanting 700 italic from fonts [400 upright, 700 upright, 700 italic] scores
        // 5, 2 and 0, so the third font is returned.
        for (int index = 1; index < family.getSize(); index++) {
            Font candidate = family.getFont(index);
            int distance = styleDistance(wanted, candidate.getStyle());
            if (distance < bestDistance) {
                best = candidate;
                bestDistance = distance;
            }
        }
        return best;
    }

    /**
     * Each call creates a new keystore entry under a random alias. StrongBox is tried first, and
     * the alias is reused for a software or TEE key if StrongBox is unavailable.
     */
    public static DeviceKey generateDeviceKey() throws InvalidAlgorithmParameterException, NoSuchAlgorithmException,
            NoSuchProviderException {
        // A random UUID makes every alias new, so repeated calls add more keys. This method
        // deletes none of them.
        String alias = "brariza.mobile.device." + UUID.randomUUID();
        try {
            // true asks for StrongBox backing. Devices without StrongBox throw
            // StrongBoxUnavailableException from key generation.
            generateKeyPair(alias, true);
            // The boolean records whether the new key sits in secure hardware, and it is false on
            // any lookup failure.
            return new DeviceKey(alias, isInsideSecureHardware(alias));
        } catch (StrongBoxUnavailableException e) {
            // The second attempt uses the same alias without StrongBox. A failure here propagates
            // to the caller.
            generateKeyPair(alias, false);
            return new DeviceKey(alias, isInsideSecureHardware(alias));
        }
    }

    public static void generateKeyPair(String alias, boolean strongBox) throws InvalidAlgorithmParameterException,
            NoSuchAlgorithmException, NoSuchProviderException {
        // A single clock read anchors both dates of the self-signed certificate the Keystore
        // creates with the key. Not-before is 3600000 / 60 = 60000 ms (one minute) earlier, and
        // not-after is 24 × 3600000 × 7 = 604800000 ms (seven days) later, computed in long. The
        // serial is a 160-bit random value plus one, so it lies between 1 and 2^160 and is never
        // zero. installCertificateChain later replaces this certificate.
        long now = System.currentTimeMillis();
        // purposes 12: sign | verify
        KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_SIGN | KeyProperties.PURPOSE_VERIFY)
                .setAlgorithmParameterSpec(new ECGenParameterSpec("secp256r1"))
                .setDigests("NONE", "SHA-256", "SHA-384", "SHA-512")
                .setCertificateSubject(new X500Principal("CN=Sample Vendor pending key"))
                .setCertificateSerialNumber(new BigInteger(160, new SecureRandom()).abs().add(BigInteger.ONE))
                .setCertificateNotBefore(new Date(now - 3600000L / 60))
                .setCertificateNotAfter(new Date(now + 24 * 3600000L * 7))
                .setUserAuthenticationRequired(false)
                .setIsStrongBoxBacked(strongBox);
        // The EC algorithm on the AndroidKeyStore provider stores the pair under the alias. The
        // returned pair is discarded, and later code looks the key up by alias.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC", "AndroidKeyStore");
        generator.initialize(builder.build());
        generator.generateKeyPair();
    }

    /**
     * Each 100 of weight difference counts 1, and a slant mismatch counts 2. For example, wanting
     * 700 italic, a 400 upright font scores 3 + 2 = 5 and a 700 upright one scores 2. Integer
     * division makes 450 against 400 count 0.
     */
    public static int styleDistance(FontStyle first, FontStyle second) {
        // The result is symmetric and never negative. 0 means the same hundred band of weight and
        // the same slant.
        return Math.abs(first.getWeight() - second.getWeight()) / 100 + (first.getSlant() == second.getSlant() ? 0 : 2);
    }

    /**
     * Any failure, including a missing key, gives false instead of an exception.
     */
    public static boolean isInsideSecureHardware(String alias) {
        Object result;
        try {
            // getPrivateKey throws for a missing alias, and the catch turns that into false.
            Key key = getPrivateKey(alias);
            // KeyFactory on the AndroidKeyStore provider is what yields the KeyInfo for a Keystore
            // key.
            result = KeyFactory.getInstance(key.getAlgorithm(), "AndroidKeyStore").getKeySpec(key, KeyInfo.class)
                    .isInsideSecureHardware();
        } catch (Throwable e) {
            result = new Failure(e);
        }
        // kotlin.Result.Failure only marks the caught case, so any exception or error gives false.
        return (Boolean) (result instanceof Failure ? Boolean.FALSE : result);
    }

    /**
     * Stores the issued certificate and its chain under an existing key only after every check
     * passes. Each failed check throws without touching the keystore. The leaf
     * must not be a CA, must allow digital signatures and TLS client authentication
     * (1.3.6.1.5.5.7.3.2), and must carry the same public key as the stored entry.
     */
    public static void installCertificateChain(String alias, byte[] certificateBytes, byte[] chainBytes)
            throws IOException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException,
            CertificateException {
        // One X.509 factory parses both the leaf and the chain.
        CertificateFactory factory = CertificateFactory.getInstance("X.509");
        X509Certificate certificate = (X509Certificate) factory.generateCertificate(new ByteArrayInputStream(certificateBytes));
        // Validity is checked against the current time before anything else, so an expired or not
        // yet valid leaf throws its CertificateException subtype first.
        certificate.checkValidity();
        // getBasicConstraints returns -1 unless the certificate is a CA, so only a non-negative
        // value fails here.
        if (certificate.getBasicConstraints() < 0) {
            boolean[] keyUsage = certificate.getKeyUsage();
            // Bit 0 of key usage is digitalSignature. A certificate without the extension, or with
            // an empty bit array, fails just like one with the bit cleared.
            if (keyUsage != null ? Intrinsics.areEqual(keyUsage.length > 0 ? Boolean.valueOf(keyUsage[0]) : null, Boolean.TRUE) : false) {
                List<String> extendedKeyUsage = certificate.getExtendedKeyUsage();
                // A certificate with no extended key usage extension fails here too.
                if (extendedKeyUsage != null && extendedKeyUsage.contains("1.3.6.1.5.5.7.3.2")) {
                    // The keys are compared as encoded SubjectPublicKeyInfo bytes against the
                    // certificate stored with the key. Before any install, that stored certificate
                    // is the self-signed one from generateKeyPair.
                    byte[] issuedKey = certificate.getPublicKey().getEncoded();
                    Certificate stored = loadKeyStore().getCertificate(alias);
                    if (stored != null) {
                        Key storedKey = stored.getPublicKey();
                        if (storedKey != null) {
                            if (Arrays.equals(issuedKey, storedKey.getEncoded())) {
                                Collection<? extends Certificate> generated =
                                        factory.generateCertificates(new ByteArrayInputStream(chainBytes));
                                ArrayList<X509Certificate> supplied =
                                        new ArrayList<>(CollectionsKt.collectionSizeOrDefault(generated, 10));
                                for (Certificate entry : generated) {
                                    supplied.add((X509Certificate) entry);
                                }
                                // An empty chain is rejected even when the leaf is self-issued.
                                if (!supplied.isEmpty()) {
                                    // Every certificate in the supplied chain must be a CA. A
                                    // single end-entity certificate rejects the whole chain.
                                    for (X509Certificate entry : supplied) {
                                        if (entry.getBasicConstraints() < 0) {
                                            ThrowHelper.throwIllegalState("supplied certificate chain contains a non-CA certificate");
                                            return;
                                        }
                                    }
                                    // A working copy, so removing used CAs does not change
                                    // supplied.
                                    ArrayList<X509Certificate> remaining = new ArrayList<>(supplied);
                                    X509Certificate[] leaf = {certificate};
                                    ArrayList<X509Certificate> chain = new ArrayList<>(Arrays.asList(leaf));
                                    // walk up from the issued certificate until a self-issued one is reached
                                    while (!Intrinsics.areEqual(certificate.getIssuerX500Principal(),
                                            certificate.getSubjectX500Principal())) {
                                        X509Certificate issuer = null;
                                        // Candidates are tried in supplied order, and the first
                                        // whose subject matches and whose key verifies is chosen.
                                        for (X509Certificate candidate : remaining) {
                                            if (!Intrinsics.areEqual(candidate.getSubjectX500Principal(),
                                                    certificate.getIssuerX500Principal())) {
                                                continue;
                                            }
                                            // A matching subject name alone is not enough. The
                                            // candidate's key must also verify the current
                                            // certificate's signature, or the candidate is
                                            // skipped.
                                            try {
                                                // Any verification exception, including an
                                                // unsupported algorithm, just skips this candidate.
                                                certificate.verify(candidate.getPublicKey());
                                            } catch (Exception e) {
                                                continue;
                                            }
                                            issuer = candidate;
                                            break;
                                        }
                                        // When no issuer is found after at least one CA has been
                                        // linked, the chain stops there and the partial chain is
                                        // stored. When the leaf itself has no issuer, nothing is
                                        // stored.
                                        certificate = issuer;
                                        if (certificate == null) {
                                            if (chain.size() > 1) {
                                                break;
                                            }
                                            ThrowHelper.throwIllegalState("issued certificate does not chain to the supplied CA");
                                            return;
                                        }
                                        // The found CA becomes the current certificate, so the
                                        // next round looks for its issuer.
                                        chain.add(certificate);
                                        // Each CA can appear in the chain only once. This also
                                        // ends the walk if the supplied certificates form a naming
                                        // loop.
                                        remaining.remove(certificate);
                                    }
                                    // This replaces the entry's certificate chain and keeps the
                                    // same private key. A self-issued leaf skips the walk and is
                                    // stored alone.
                                    loadKeyStore().setKeyEntry(alias, getPrivateKey(alias), null,
                                            chain.toArray(new X509Certificate[0]));
                                    return;
                                }
                                ThrowHelper.throwIllegalState("CA certificate chain is empty");
                                return;
                            }
                            ThrowHelper.throwIllegalState("issued certificate does not match the Android Keystore key");
                            return;
                        }
                    }
                    ThrowHelper.throwIllegalArgument("Android Keystore public key is missing");
                    return;
                }
                ThrowHelper.throwIllegalState("issued Device certificate does not allow TLS client authentication");
                return;
            }
            ThrowHelper.throwIllegalState("issued Device certificate does not allow digital signatures");
            return;
        }
        ThrowHelper.throwIllegalState("issued Device certificate must not be a CA");
    }

    /**
     * The AndroidKeyStore must be loaded with null before use. Every call creates a fresh
     * instance.
     */
    public static KeyStore loadKeyStore() throws IOException, KeyStoreException, NoSuchAlgorithmException,
            CertificateException {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
        return keyStore;
    }

    public static PrivateKey getPrivateKey(String alias) throws IOException, KeyStoreException,
            NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException {
        // This throws when the alias is absent or holds no private key.
        Key key = loadKeyStore().getKey(alias, null);
        PrivateKey privateKey;
        // A secret key entry, such as the AES key KeyValueStore keeps, is a Key but not a
        // PrivateKey, so it is treated as missing.
        if (key instanceof PrivateKey) {
            privateKey = (PrivateKey) key;
        } else {
            privateKey = null;
        }
        if (privateKey != null) {
            return privateKey;
        }
        ThrowHelper.throwIllegalArgument("Android Keystore private key is missing");
        return null;
    }

    /**
     * On API 31 and later, level -1 maps to UNKNOWN_SECURE, 0 to SOFTWARE, 1 to
     * TRUSTED_ENVIRONMENT, 2 to STRONGBOX, and any other value to UNKNOWN. Earlier versions only
     * tell hardware from software, so hardware keys stay UNKNOWN_SECURE. Checked failures are
     * rethrown unchecked.
     */
    public static KeySecurityInfo getKeySecurity(String alias) {
        try {
            // A missing alias or an entry with no private key throws from getPrivateKey and leaves
            // unchecked through rethrow.
            Key key = getPrivateKey(alias);
            KeyInfo keyInfo = KeyFactory.getInstance(key.getAlgorithm(), "AndroidKeyStore")
                    .getKeySpec(key, KeyInfo.class);
            // This default covers level -1 on API 31 and later, and hardware-backed keys on older
            // versions.
            KeySecurityLevel level = KeySecurityLevel.UNKNOWN_SECURE;
            KeySecurityLevel software = KeySecurityLevel.SOFTWARE;
            // S is API 31, the level at which KeyInfo offers getSecurityLevel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                int securityLevel = keyInfo.getSecurityLevel();
                if (securityLevel != KeyProperties.SECURITY_LEVEL_UNKNOWN_SECURE) {
                    if (securityLevel != KeyProperties.SECURITY_LEVEL_SOFTWARE) {
                        level = securityLevel != KeyProperties.SECURITY_LEVEL_TRUSTED_ENVIRONMENT ? securityLevel != KeyProperties.SECURITY_LEVEL_STRONGBOX ? KeySecurityLevel.UNKNOWN : KeySecurityLevel.STRONGBOX
                                : KeySecurityLevel.TRUSTED_ENVIRONMENT;
                    } else {
                        level = software;
                    }
                }
            } else if (!keyInfo.isInsideSecureHardware()) {
                level = software;
            }
            // key material that cannot be read out counts as non-exportable
            return new KeySecurityInfo(key.getFormat() == null && key.getEncoded() == null, level);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Returns true when any certificate in the package's signing history matches a known
     * signature. A null PackageInfo gives false.
     */
    public static final boolean isGoogleSigned(PackageInfo info) {
        if (info != null) {
            // true selects RELEASE_SIGNATURES and false selects DEBUG_SIGNATURES. Only the two
            // named packages can end up with false.
            boolean useFullSet;
            if ("com.android.vending".equals(info.packageName) || "com.google.android.gms".equals(info.packageName)) {
                ApplicationInfo applicationInfo = info.applicationInfo;
                // Flags 0x81 cover a system app or an updated system app. For these two packages,
                // any other install is checked only against the debug set.
                useFullSet = applicationInfo != null && (applicationInfo.flags & 0x81) != 0;
            } else {
                useFullSet = true;
            }
            try {
                // The set is fixed before the history is read, and the catch below also branches
                // on useFullSet.
                SignatureList known = useFullSet ? KnownSignatures.RELEASE_SIGNATURES : KnownSignatures.DEBUG_SIGNATURES;
                SigningInfo signingInfo = info.signingInfo;
                SignatureHistory history;
                // Multiple signers or a missing history both give an empty history. That raises
                // IllegalArgumentException below, which switches to the legacy signatures array.
                if (signingInfo != null && !signingInfo.hasMultipleSigners()
                        && signingInfo.getSigningCertificateHistory() != null) {
                    SignatureIterator emptyIterator = SignatureList.EMPTY_ITERATOR;
                    // A growable buffer that starts with 4 slots and is filled with each history
                    // certificate's bytes in history order.
                    Object[] elements = new Object[4];
                    android.content.pm.Signature[] signatures = signingInfo.getSigningCertificateHistory();
                    int length = signatures.length;
                    int index = 0;
                    int size = 0;
                    while (index < length) {
                        byte[] bytes = signatures[index].toByteArray();
                        int capacity = elements.length;
                        int newSize = size + 1;
                        // size + 1 only turns negative past Integer.MAX_VALUE elements.
                        if (newSize < 0) {
                            throw new IllegalArgumentException("cannot store more than Integer.MAX_VALUE elements");
                        }
                        int newCapacity;
                        if (newSize <= capacity) {
                            newCapacity = capacity;
                        } else {
                            // Growth is about 1.5x plus one. For example, capacity 4 becomes 7
                            // when the fifth element arrives. A negative result means int overflow
                            // and is capped at Integer.MAX_VALUE.
                            newCapacity = (capacity >> 1) + capacity + 1;
                            if (newCapacity < newSize) {
                                // This is reached only when the 1.5x figure overflowed. For sizes
                                // from 2^30 the doubled highest bit overflows as well, and the
                                // check below caps it.
                                int highestOneBit = Integer.highestOneBit(size);
                                newCapacity = highestOneBit + highestOneBit;
                            }
                            if (newCapacity < 0) {
                                newCapacity = Integer.MAX_VALUE;
                            }
                        }
                        if (newCapacity > capacity) {
                            elements = Arrays.copyOf(elements, newCapacity);
                        }
                        elements[size] = bytes;
                        index++;
                        size = newSize;
                    }
                    // An empty history array leaves size 0 and takes the EMPTY path, which the
                    // check below turns into the legacy fallback.
                    if (size == 0) {
                        history = SignatureHistory.EMPTY;
                    } else {
                        history = new SignatureHistory(elements, size);
                    }
                } else {
                    SignatureIterator emptyIterator = SignatureList.EMPTY_ITERATOR;
                    history = SignatureHistory.EMPTY;
                }
                if (history.isEmpty()) {
                    throw new IllegalArgumentException("Unable to obtain package certificate history.");
                }
                List list = history.asList();
                int size = list.size();
                // Every history entry is tried against every known signature, so an older
                // certificate in the history matches just as the current one does.
                for (int index = 0; index < size; index++) {
                    byte[] bytes = (byte[]) list.get(index);
                    // A fresh iterator for each history entry restarts the known list from its
                    // first element.
                    SignatureIterator iterator = known.listIterator(0);
                    while (iterator.hasNext()) {
                        if (Arrays.equals(bytes, (byte[]) iterator.next())) {
                            return true;
                        }
                    }
                }
                return false;
            } catch (IllegalArgumentException e) {
                Log.i("GoogleSignatureVerifier", "package info is not set correctly");
                // The fallback checks every entry of ALL_SIGNATURES for the full set, and only its
                // first entry otherwise.
                if ((useFullSet ? findSignature(info, KnownSignatures.ALL_SIGNATURES)
                        : findSignature(info, KnownSignatures.ALL_SIGNATURES[0])) == null) {
                    return false;
                }
            }
            // This line is reached only from the legacy check, after it found a match.
            return true;
        }
        return false;
    }

    /**
     * Returns null when there are no signatures or more than one. Otherwise it returns the first
     * candidate equal to the single signature.
     */
    public static PackageSignature findSignature(PackageInfo info, PackageSignature... candidates) {
        // Uses the legacy signatures field, which is null unless the PackageInfo was fetched with
        // signatures requested.
        android.content.pm.Signature[] signatures = info.signatures;
        if (signatures != null) {
            // An empty array also returns null here, after the same log line.
            if (signatures.length != 1) {
                Log.w("GoogleSignatureVerifier", "Package has more than one signature.");
                return null;
            }
            SignatureBytes signature = new SignatureBytes(info.signatures[0].toByteArray());
            for (int index = 0; index < candidates.length; index++) {
                // Matching relies on the candidate's equals accepting a SignatureBytes. The first
                // equal candidate, in argument order, wins.
                if (candidates[index].equals(signature)) {
                    return candidates[index];
                }
            }
        }
        return null;
    }

    @Override
    public void onStateChanged(Object owner, LifecycleEvent event) {
        // No kind reacts to lifecycle events.
    }

    @Override
    public void onMenuClosed(ActionMenu menu, boolean state) {
    }

    @Override
    public byte[] copyRange(byte[] source, int offset, int length) {
        // The end is offset + length, so offset 2 and length 3 copy indices 2, 3 and 4. An end
        // past the source is padded with zeros, and a negative or too large offset throws.
        return Arrays.copyOfRange(source, offset, length + offset);
    }

    @Override
    public ViewModelBase create(Class type) {
        // Ignores both the requested type and the kind, and builds a new LoaderModel on every
        // call.
        return new LoaderModel();
    }

    @Override
    public Task toResult(Object value) {
        Bundle bundle = (Bundle) value;
        int flags = Defaults.FLAGS;
        // A bundle carrying "google.messenger" resolves to a null result.
        if (bundle != null && bundle.containsKey("google.messenger")) {
            return ApiUtils.forResult(null);
        }
        // A null bundle also ends as a null result, through this line.
        return ApiUtils.forResult(bundle);
    }

    @Override
    public long nowMillis() {
        // Wall-clock time, which can move backwards if the device clock is changed.
        return System.currentTimeMillis();
    }

    @Override
    public Object create(ComponentContainer container) {
        // Only kind 3 takes the background executor. Every other kind gets the blocking one.
        switch (this.kind) {
            case 3: {
                // The lookup key pairs the qualifier with the Executor type, and the returned
                // executor is wrapped in an ExecutorAdapter.
                return new ExecutorAdapter((Executor) container.get(new QualifiedType(BackgroundExecutor.class, Executor.class)));
            }
            default: {
                return new ExecutorAdapter((Executor) container.get(new QualifiedType(BlockingExecutor.class, Executor.class)));
            }
        }
    }

    @Override
    public boolean onOpenSubMenu(ActionMenu menu) {
        return false;
    }

    /**
     * Order is preserved. Named components are rebuilt around an initializer, and unnamed ones
     * pass through as they are.
     */
    public List wrapComponents(ComponentRegistrar registrar) {
        List<ComponentDescriptor> result = new ArrayList<>();
        // The unchecked cast assumes the registrar lists ComponentDescriptor objects, so anything
        // else throws ClassCastException inside the loop.
        for (ComponentDescriptor component : (List<ComponentDescriptor>) registrar.getComponents()) {
            String name = component.name;
            if (name != null) {
                // The initializer receives the name and the original descriptor, with byte 0 as
                // its last argument.
                ComponentInitializer initializer = new ComponentInitializer(name, component, (byte) 0);
                // The booleans become 1 and 0 for the rebuilt descriptor. interfaces, type and
                // extra are passed as the same references, not copied.
                component = new ComponentDescriptor(name, component.interfaces, component.type,
                        component.eager ? 1 : 0, component.primary ? 1 : 0, initializer, component.extra);
            }
            result.add(component);
        }
        return result;
    }

    /**
     * Generic erasure lets checked exceptions escape undeclared. It never returns normally; the
     * return type only lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
