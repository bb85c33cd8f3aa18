/*
 * Produces the ints of one range in order. It keeps its position and end flag in public fields.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Walks first, first + step, ... up to finalElement. Callers may also step it through its fields.
 */
public final class IntRangeIterator implements Iterator<Integer> {
    public final int finalElement;
    public final int step;
    public boolean hasNext;
    public int next;

    public IntRangeIterator(int first, int last, int step) {
        this.finalElement = last;
        this.step = step;
        // The walk is empty exactly when the step points away from last, for example 1..0 with
        // step 1.
        this.hasNext = step > 0 ? first <= last : first >= last;
        // An empty walk sets next to last, so a call to next() takes the finalElement branch and
        // throws.
        this.next = this.hasNext ? first : last;
    }

    @Override
    public final boolean hasNext() {
        return this.hasNext;
    }

    @Override
    public final Integer next() {
        int value = this.next;
        // The walk ends only on exact equality, so last must be first plus a whole number of
        // steps. For example, 1..3 with step 1 gives 1, 2 and 3, and clears hasNext on 3.
        if (value == this.finalElement) {
            if (!this.hasNext) {
                throw new NoSuchElementException();
            }
            this.hasNext = false;
        } else {
            this.next += this.step;
        }
        return value;
    }
}
