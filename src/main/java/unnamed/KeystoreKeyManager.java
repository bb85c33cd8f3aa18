/*
 * Supplies one fixed client identity to TLS: every client alias query answers with the configured
 * alias, and the key and chain are fetched through KeystoreHelper only when that same alias is
 * asked for. Server alias queries return null, so it never offers a server identity.
 */
package unnamed;

import java.net.Socket;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLEngine;
import javax.net.ssl.X509ExtendedKeyManager;

/**
 * Presents the Android Keystore key under one alias, with its stored chain, as the TLS client
 * identity. It offers no server identity.
 */
public final class KeystoreKeyManager extends X509ExtendedKeyManager {
    public final String alias;
    public final KeystoreHelper keys;

    public KeystoreKeyManager(String alias, KeystoreHelper keys) {
        this.alias = alias;
        this.keys = keys;
    }

    @Override
    public String[] getClientAliases(String keyType, Principal[] issuers) {
        return new String[]{alias};
    }

    @Override
    public String chooseClientAlias(String[] keyType, Principal[] issuers, Socket socket) {
        return alias;
    }

    @Override
    public String chooseEngineClientAlias(String[] keyType, Principal[] issuers, SSLEngine engine) {
        return alias;
    }

    @Override
    public String[] getServerAliases(String keyType, Principal[] issuers) {
        return null;
    }

    @Override
    public String chooseServerAlias(String keyType, Principal[] issuers, Socket socket) {
        return null;
    }

    @Override
    public X509Certificate[] getCertificateChain(String alias) {
        // Any other alias yields null without a keystore lookup, so only the configured entry can
        // be handed out.
        return this.alias.equals(alias) ? KeystoreHelper.getCertificateChain(alias) : null;
    }

    @Override
    public PrivateKey getPrivateKey(String alias) {
        if (!this.alias.equals(alias)) {
            return null;
        }
        try {
            return KeystoreHelper.getPrivateKey(alias);
        } catch (Exception e) {
            return null;
        }
    }
}
