/*
 * iterator builds a fresh IntRangeIterator each time, so the same range can be walked again.
 */
package unnamed;

import java.util.Iterator;

/**
 * The ints first, first + step, ... up to last inclusive (step may be negative). EMPTY has none.
 */
public final class IntRange implements Iterable<Integer> {
    /**
     * With first 1, last 0 and step 1, the walk is already past its end, so the iterator reports
     * no elements.
     */
    public static final IntRange EMPTY = new IntRange(1, 0, 1);

    public final int first;
    public final int last;
    public final int step;

    public IntRange(int first, int last, int step) {
        this.first = first;
        this.last = last;
        this.step = step;
    }

    @Override
    public final Iterator<Integer> iterator() {
        return new IntRangeIterator(this.first, this.last, this.step);
    }
}
