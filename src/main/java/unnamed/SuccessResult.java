/*
 * A successful state read from the store, carrying its value, a hash of it and a version.
 */
package unnamed;

/**
 * Data read from the store: the value, its hash at read time and the version it was read at.
 */
public final class SuccessResult extends Outcome {
    public final Object value;
    public final int valueHash;

    public SuccessResult(Object value, int valueHash, int version) {
        // The version is kept in Outcome, and it is what SnapshotFilter compares against.
        super(version);
        this.value = value;
        this.valueHash = valueHash;
    }
}
