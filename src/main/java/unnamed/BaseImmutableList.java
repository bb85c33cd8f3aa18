/*
 * Base for read-only lists over a shared array; subclasses supply the array and its bounds, and
 * subList reuses both.
 */
package unnamed;

import java.util.AbstractList;
import java.util.Objects;

/**
 * An immutable list over the slice [getStartIndex, getEndIndex) of a backing array. subList gives
 * a SubList view that copies nothing.
 */
public abstract class BaseImmutableList extends AbstractList implements RandomAccessList {

    public abstract Object[] getBackingArray();

    public abstract int getStartIndex();

    public abstract int getEndIndex();

    @Override
    public BaseImmutableList subList(int fromIndex, int toIndex) {
        // Throws IndexOutOfBoundsException unless 0 <= fromIndex <= toIndex <= size().
        Objects.checkFromToIndex(fromIndex, toIndex, size());
        int length = toIndex - fromIndex;
        // The full range returns this; for example, size 5 and subList(1, 4) give a view of length
        // 3 that starts at 1.
        return length == size() ? this : new SubList(this, fromIndex, length);
    }
}
