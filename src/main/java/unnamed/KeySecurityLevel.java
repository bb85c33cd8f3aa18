/*
 * The possible answers of KeystoreHelper.getKeySecurity. UNKNOWN_SECURE and UNKNOWN cover the
 * levels it cannot place.
 */
package unnamed;

/**
 * Where an Android Keystore key lives; the order is the one the status screen switches on.
 */
public enum KeySecurityLevel {
    STRONGBOX,
    TRUSTED_ENVIRONMENT,
    SOFTWARE,
    UNKNOWN_SECURE,
    UNKNOWN
}
