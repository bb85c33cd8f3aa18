/*
 * Checks two enrollment rules without the app's screens. The first is which code forms
 * ApiUtils.normalizeCode accepts, and the exact message it gives for all others. The second is
 * which issued chains KeystoreHelper.installCertificateChain stores for a device key. The chain
 * test builds real certificates with Bouncy Castle: keys() makes EC pairs, certificate() signs a
 * CA or end-entity certificate, and pem() packs them as PEM text. Each refusal goes through
 * assertRefused, which also proves the key still holds only its own certificate. This is what lets
 * all the refused cases run against the same alias, one after another.
 */
package com.brariza.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Date;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.AndroidKeyStoreProvider;
import unnamed.ApiUtils;
import unnamed.KeystoreHelper;

/** The rules enrollment rests on: the code's accepted forms, and which issued certificate chains are stored. */
@RunWith(RobolectricTestRunner.class)
public class EnrollmentRulesTest {
    @Test
    public void codeIsFortyAsciiDigitsPlainOrInHyphenatedGroupsOfFour() {
        String digits = "1234567890123456789012345678901234567890";
        assertEquals(digits, ApiUtils.normalizeCode(digits));
        // The regex puts a hyphen after every four digits except the last group. Forty digits
        // become ten groups joined by nine hyphens, such as "1234-5678-…-7890".
        String grouped = digits.replaceAll("(\\d{4})(?!$)", "$1-");
        assertEquals(digits, ApiUtils.normalizeCode(grouped));
        // The refused forms are: null, 39 digits, 41 digits, one full-width digit, spaces in place
        // of hyphens, and a form with one hyphen moved. The moved hyphen gives "12345-678-9012…",
        // which still has forty digits, so grouping must be exact even when the digit count is
        // right.
        String[] rejected = {null, digits.substring(1), digits + "1", digits.replace('5', '５'), grouped.replace('-', ' '),
                grouped.substring(0, 4) + grouped.charAt(5) + "-" + grouped.substring(6)};
        for (String code : rejected) {
            // The code itself is the assertion message, so a failure names the input that was
            // wrongly accepted.
            IllegalArgumentException e = assertThrows(code, IllegalArgumentException.class, () -> ApiUtils.normalizeCode(code));
            assertEquals("登録コードは数字40桁（4桁区切り）で入力してください", e.getMessage());
        }
    }

    @Test
    public void onlyAChainSignedByTheSuppliedCaIsStoredForTheDeviceKey() throws Exception {
        AndroidKeyStoreProvider.install();
        AndroidKeyStoreProvider.reset();
        // The device key is generated first, and its public key is read back from the keystore so
        // that a leaf can be issued for it.
        String alias = KeystoreHelper.generateDeviceKey().alias;
        PublicKey deviceKey = KeystoreHelper.loadKeyStore().getCertificate(alias).getPublicKey();
        KeyPair ca = keys();
        KeyPair impostor = keys(); // a CA of the same name with another key
        X509Certificate caCert = certificate("CN=Stand-in CA", ca.getPublic(), "CN=Stand-in CA", ca.getPrivate(), true);
        X509Certificate impostorCert = certificate("CN=Stand-in CA", impostor.getPublic(), "CN=Stand-in CA", impostor.getPrivate(), true);
        // This leaf is for the device key and is signed by the genuine CA key, so only the
        // supplied chain decides whether it is accepted.
        byte[] leaf = certificate("CN=Test phone", deviceKey, "CN=Stand-in CA", ca.getPrivate(), false).getEncoded();

        // There are three refusals in turn: a CA with the right name but the wrong key, a chain
        // that contains an end-entity certificate, and a leaf issued for another key.
        assertRefused("issued certificate does not chain to the supplied CA", alias, leaf, pem(impostorCert));
        X509Certificate endEntity = certificate("CN=Other", keys().getPublic(), "CN=Stand-in CA", ca.getPrivate(), false);
        assertRefused("supplied certificate chain contains a non-CA certificate", alias, leaf, pem(caCert, endEntity));
        assertRefused("issued certificate does not match the Android Keystore key", alias, endEntity.getEncoded(), pem(caCert));

        // When the impostor and the genuine CA are both supplied, the install succeeds. Only the
        // leaf and the CA it chains to are kept, so the impostor is dropped and the CA lands
        // second.
        KeystoreHelper.installCertificateChain(alias, leaf, pem(impostorCert, caCert));
        X509Certificate[] stored = KeystoreHelper.getCertificateChain(alias);
        assertEquals(2, stored.length);
        assertEquals(caCert, stored[1]);
    }

    /**
     * Expects the exact IllegalStateException message, then confirms that the refused install
     * changed nothing stored under the alias.
     */
    static void assertRefused(String message, String alias, byte[] leaf, byte[] chain) {
        IllegalStateException e = assertThrows(IllegalStateException.class, () -> KeystoreHelper.installCertificateChain(alias, leaf, chain));
        assertEquals(message, e.getMessage());
        assertEquals(1, KeystoreHelper.getCertificateChain(alias).length); // the key's own placeholder certificate only
    }

    /**
     * Makes a fresh 256-bit EC pair on each call, so every CA, impostor or leaf key is distinct.
     */
    static KeyPair keys() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        generator.initialize(256);
        return generator.generateKeyPair();
    }

    /**
     * The certificate is valid from one minute before now to 86,400,000 ms (one day) after. Basic
     * constraints and key usage are critical: keyCertSign for a CA, digitalSignature plus a
     * client-auth extended key usage for an end entity.
     */
    static X509Certificate certificate(String subject, PublicKey key, String issuer, PrivateKey signer, boolean ca) throws Exception {
        long now = System.currentTimeMillis();
        X509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(new X500Name(issuer), BigInteger.valueOf(now),
                new Date(now - 60_000), new Date(now + 86_400_000), new X500Name(subject), key);
        builder.addExtension(Extension.basicConstraints, true, new BasicConstraints(ca));
        builder.addExtension(Extension.keyUsage, true, new KeyUsage(ca ? KeyUsage.keyCertSign : KeyUsage.digitalSignature));
        if (!ca) {
            builder.addExtension(Extension.extendedKeyUsage, false, new ExtendedKeyUsage(KeyPurposeId.id_kp_clientAuth));
        }
        return new JcaX509CertificateConverter().getCertificate(builder.build(new JcaContentSignerBuilder("SHA256withECDSA").build(signer)));
    }

    /**
     * Each certificate becomes its own BEGIN/END block. The MIME encoder wraps the base64 text
     * into lines of 76 characters, and the blocks are joined into one ASCII byte array, as a
     * server might send a bundle.
     */
    static byte[] pem(X509Certificate... certificates) throws Exception {
        StringBuilder out = new StringBuilder();
        for (X509Certificate c : certificates) {
            out.append("-----BEGIN CERTIFICATE-----\n").append(Base64.getMimeEncoder().encodeToString(c.getEncoded()))
                    .append("\n-----END CERTIFICATE-----\n");
        }
        return out.toString().getBytes(StandardCharsets.US_ASCII);
    }
}
