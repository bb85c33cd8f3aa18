/*
 * Built by KeystoreHelper.getKeySecurity from the key's KeyInfo and its encoding. Both fields are
 * fixed at construction.
 */
package unnamed;

/**
 * Protection of a Keystore key: whether its material can be read out, and its security level.
 */
public final class KeySecurityInfo {
    public final boolean nonExportable;
    public final KeySecurityLevel securityLevel;

    public KeySecurityInfo(boolean nonExportable, KeySecurityLevel securityLevel) {
        this.nonExportable = nonExportable;
        this.securityLevel = securityLevel;
    }
}
