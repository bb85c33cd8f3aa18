/*
 * Subclasses only supply bytes; the final equals and hashCode both work on that content.
 */
package unnamed;

import java.util.Arrays;

/**
 * A signing certificate's encoding; two are equal when their bytes are.
 */
public abstract class PackageSignature {
    public abstract byte[] getBytes();

    @Override
    public final boolean equals(Object other) {
        // Instances of different subclasses with equal bytes compare equal.
        return other instanceof PackageSignature && Arrays.equals(getBytes(), ((PackageSignature) other).getBytes());
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(getBytes());
    }
}
