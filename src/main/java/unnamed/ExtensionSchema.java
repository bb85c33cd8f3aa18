/*
 * Offers two shared instances, LITE and FULL, which differ only in the full flag set at
 * construction.
 */
package unnamed;

/**
 * The extension handling of the lite and full runtimes.
 */
public final class ExtensionSchema {
    public static final ExtensionSchema LITE = new ExtensionSchema(false);
    public static final ExtensionSchema FULL = new ExtensionSchema(true);

    public final boolean full;

    public ExtensionSchema(boolean full) {
        this.full = full;
    }
}
