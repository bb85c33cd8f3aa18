/*
 * Holds a single flag telling the full runtime from the lite one; Runtimes keeps one instance of
 * each.
 */
package unnamed;

/**
 * The runtime support of one protobuf runtime (Runtimes.lite / Runtimes.full).
 */
public final class ObjectSchema {
    public final boolean full;

    public ObjectSchema(boolean full) {
        this.full = full;
    }
}
