/*
 * A one-method interface that takes a source array, an offset and a length and returns bytes.
 */
package unnamed;

/** Copies a range of a byte array. */
public interface ArrayCopier {
    byte[] copyRange(byte[] source, int offset, int length);
}
