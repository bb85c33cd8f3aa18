/*
 * Compares two values by applying each selector to both and comparing the two results as
 * Comparables. The first selector whose results differ decides the order. If every selector ties,
 * or there are no selectors, the result is 0.
 */
package unnamed;

import java.util.Comparator;

/**
 * Orders values by the first selector whose results differ; null sorts before any value.
 */
public final class SelectorComparator implements Comparator<Object> {
    public final UnaryFunction[] selectors;

    public SelectorComparator(UnaryFunction[] selectors) {
        this.selectors = selectors;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final int compare(Object a, Object b) {
        for (UnaryFunction selector : this.selectors) {
            Comparable left = (Comparable) selector.apply(a);
            Comparable right = (Comparable) selector.apply(b);
            // The same reference, including both null, is a tie and passes to the next selector.
            // For example, a null left and a right of 5 gives -1, so null sorts first.
            int order = left == right ? 0 : left == null ? -1 : right == null ? 1 : left.compareTo(right);
            if (order != 0) {
                return order;
            }
        }
        return 0;
    }
}
