/*
 * Mutable holder for one Config reference, with no logic of its own.
 */
package unnamed;

public final class ConfigHolder {

    public Config config;
}
