/*
 * Declares three levels with no values of their own; the ints come from outside the enum.
 */
package unnamed;

/**
 * Delivery priority; PriorityMapping maps it to and from its int value.
 */
public enum Priority {
    DEFAULT,
    VERY_LOW,
    HIGHEST
}
