/*
 * Two shared instances, the flag false for lite and true for full.
 */
package unnamed;

/**
 * The runtime support of the lite and full protobuf runtimes.
 */
public final class Runtimes {
    public static final ObjectSchema lite = new ObjectSchema(false);
    public static final ObjectSchema full = new ObjectSchema(true);
}
