/*
 * A growable Object array exposed as an AbstractList. add appends and grows the array when it is
 * full. get and size see only the first length slots. readOnly, once set, makes add throw through
 * checkMutable.
 */
package unnamed;

import java.util.AbstractList;
import java.util.Arrays;

/**
 * A list built by add() and then frozen by setting readOnly; adding to a frozen list throws.
 * EMPTY stands for a frozen list with no elements.
 */
public final class ListBuilder extends AbstractList<Object> {
    public static final ListBuilder EMPTY = new ListBuilder(0);

    static {
        // Set here because the constructor leaves readOnly false, so EMPTY would otherwise accept
        // elements.
        EMPTY.readOnly = true;
    }

    public Object[] items;
    public int length;
    public boolean readOnly;

    public ListBuilder(int capacity) {
        this.items = new Object[capacity];
    }

    public final void checkMutable() {
        if (this.readOnly) {
            throw new UnsupportedOperationException();
        }
    }

    @Override
    public final boolean add(Object element) {
        checkMutable();
        if (this.length == this.items.length) {
            // Grows to max(10, 2 × length), so a zero-capacity list still grows: 0 goes to 10,
            // then 10 to 20, then 20 to 40.
            this.items = Arrays.copyOf(this.items, Math.max(10, this.length * 2));
        }
        this.items[this.length++] = element;
        return true;
    }

    @Override
    public final Object get(int index) {
        // Checks against length, not the array size, so spare capacity slots read as out of range.
        if (index < 0 || index >= this.length) {
            throw new IndexOutOfBoundsException("index: " + index + ", size: " + this.length);
        }
        return this.items[index];
    }

    @Override
    public final int size() {
        return this.length;
    }
}
