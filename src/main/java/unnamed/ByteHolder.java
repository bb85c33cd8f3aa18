/*
 * Holds an int narrowed by cast to a byte, so 300 is stored as 44.
 */
package unnamed;

public final class ByteHolder extends ValueHolder {
    public final byte value;

    public ByteHolder(int value) {
        this.value = (byte) value;
    }
}
