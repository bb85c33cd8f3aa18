/*
 * Two shared instances, LITE and FULL, differ only in the full flag, which records the runtime
 * each one serves.
 */
package unnamed;

/**
 * The map-field handling of the lite and full runtimes.
 */
public final class MapFieldSchema {
    public static final MapFieldSchema LITE = new MapFieldSchema(false);
    public static final MapFieldSchema FULL = new MapFieldSchema(true);

    public final boolean full;

    public MapFieldSchema(boolean full) {
        this.full = full;
    }
}
