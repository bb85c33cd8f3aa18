/*
 * Immutable view of a range of another BaseImmutableList that reads through to the parent's
 * backing array instead of copying it. Bounds are checked against this view's size, and indexes
 * are then shifted by offset before they reach the parent.
 */
package unnamed;

import java.util.Objects;

public final class SubList extends BaseImmutableList {

    public final BaseImmutableList list;
    public final transient int offset;
    public final transient int size;

    public SubList(BaseImmutableList baseList, int offset, int size) {
        this.list = baseList;
        this.offset = offset;
        this.size = size;
    }

    @Override
    public final Object[] getBackingArray() {
        return this.list.getBackingArray();
    }

    @Override
    public final int getStartIndex() {
        // For example, a parent start of 2 and an offset of 3 give a start of 5; with a size of 4
        // the end is 9.
        return this.list.getStartIndex() + this.offset;
    }

    @Override
    public final int getEndIndex() {
        return this.list.getStartIndex() + this.offset + this.size;
    }

    @Override
    public final BaseImmutableList subList(int fromIndex, int toIndex) {
        Objects.checkFromToIndex(fromIndex, toIndex, this.size);
        BaseImmutableList baseList = this.list;
        int offset = this.offset;
        return baseList.subList(fromIndex + offset, toIndex + offset);
    }

    @Override
    public final Object get(int index) {
        // get(size) fails here even when the parent holds more elements past the end of the view.
        Objects.checkIndex(index, this.size);
        return this.list.get(index + this.offset);
    }

    @Override
    public final int size() {
        return this.size;
    }
}
