/*
 * Walks indexes 0 to size minus one of the helper, reading each one through valueAt with the fixed
 * column.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Walks one column of a CollectionHelper (0 keys, 1 values); remove writes through.
 */
public final class ColumnIterator implements Iterator {
    public final CollectionHelper source;
    public final int column;
    public int size;
    public int index;
    public boolean canRemove;

    public ColumnIterator(CollectionHelper source, int column) {
        this.source = source;
        this.column = column;
        // size is captured once and kept in step only by remove; changes made to the helper by
        // other code are not seen.
        this.size = source.size();
    }

    @Override
    public boolean hasNext() {
        return index < size;
    }

    @Override
    public Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        Object value = source.valueAt(index, column);
        index++;
        canRemove = true;
        return value;
    }

    @Override
    public void remove() {
        if (!canRemove) {
            throw new IllegalStateException();
        }
        // Removing the element just returned shifts later ones down, so index steps back onto the
        // next one. Calling remove again without next throws.
        index--;
        size--;
        canRemove = false;
        source.removeAt(index);
    }
}
