package unnamed;

/**
 * Base of the small holders that carry one primitive value.
 */
public abstract class ValueHolder {
}
