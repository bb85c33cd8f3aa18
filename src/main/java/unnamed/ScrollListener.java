package unnamed;

/**
 * Base type of the nested-scroll callbacks; NestedPreScrollListener adds the scroll step.
 */
public interface ScrollListener {
}
