package unnamed;

/**
 * Base type of the nested-scroll callbacks; NestedScrollListener adds the scroll step.
 */
public interface ScrollListener {
}
