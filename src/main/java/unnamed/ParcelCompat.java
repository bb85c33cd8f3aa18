/*
 * A constant holder; being abstract, it cannot be instantiated directly.
 */
package unnamed;

public abstract class ParcelCompat {
    /** Written before a non-null parcelable. */
    public static final int value = 1;
}
