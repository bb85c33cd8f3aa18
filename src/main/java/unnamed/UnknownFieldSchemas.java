/*
 * Two shared instances that differ only in the isFull flag: false for lite and true for full.
 */
package unnamed;

/**
 * The unknown-field handling of the lite and full runtimes.
 */
public final class UnknownFieldSchemas {
    public static final UnknownFieldSchemas lite = new UnknownFieldSchemas(false);
    public static final UnknownFieldSchemas full = new UnknownFieldSchemas(true);

    public final boolean isFull;

    public UnknownFieldSchemas(boolean isFull) {
        this.isFull = isFull;
    }
}
