/*
 * Pairs a new key's alias with a flag that tells whether the key material is held in secure
 * hardware.
 */
package unnamed;

/**
 * A newly generated device key: its Keystore alias and whether it sits in secure hardware.
 */
public final class DeviceKey {
    public final String alias;
    public final boolean insideSecureHardware;

    public DeviceKey(String alias, boolean insideSecureHardware) {
        this.alias = alias;
        this.insideSecureHardware = insideSecureHardware;
    }
}
