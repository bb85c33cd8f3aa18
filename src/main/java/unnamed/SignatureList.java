/*
 * Stores the encodings in an array in which only the first size slots count. Its iterators read
 * that same array.
 */
package unnamed;

/**
 * An unmodifiable list of signing-certificate encodings (byte arrays).
 */
public class SignatureList {
    /**
     * An iterator that yields nothing, shared by all callers.
     */
    public static final SignatureIterator EMPTY_ITERATOR = new SignatureIterator(new Object[0], 0, 0);

    final Object[] elements;
    final int size;

    public SignatureList(Object[] elements, int size) {
        this.elements = elements;
        this.size = size;
    }

    public SignatureIterator listIterator(int index) {
        // For example, size 5 and index 2 yields the elements at 2, 3 and 4; the array is shared,
        // not copied.
        return new SignatureIterator(elements, size, index);
    }
}
