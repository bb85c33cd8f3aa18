/*
 * Walks the shared elements array from a start index up to size, one element per next call.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

/** Walks a SignatureList from a start index. */
public final class SignatureIterator implements Iterator<Object> {
    private final Object[] elements;
    private final int size;
    private int index;

    public SignatureIterator(Object[] elements, int size, int index) {
        this.elements = elements;
        this.size = size;
        // A start index at or past size gives an empty walk; nothing here checks it against zero.
        this.index = index;
    }

    @Override
    public boolean hasNext() {
        return index < size;
    }

    @Override
    public Object next() {
        // The bound is size, not elements.length, so filled slots past size are never returned.
        if (index >= size) {
            throw new NoSuchElementException();
        }
        return elements[index++];
    }
}
