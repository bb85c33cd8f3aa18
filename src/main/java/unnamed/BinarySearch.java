/*
 * Binary search over the first count entries of a sorted int array, returning either a found index
 * or an encoded insertion point.
 */
package unnamed;

/**
 * Binary search over the first count entries of a sorted int array.
 */
public final class BinarySearch {
    /**
     * Returns the index of key, or the bitwise complement of the index where it would be inserted.
     */
    public static int search(int count, int key, int[] keys) {
        int low = 0;
        int high = count - 1;
        while (low <= high) {
            // The unsigned shift keeps the midpoint correct even when low + high overflows int.
            int mid = (low + high) >>> 1;
            int value = keys[mid];
            if (value < key) {
                low = mid + 1;
            } else if (value > key) {
                high = mid - 1;
            } else {
                return mid;
            }
        }
        // Example: keys {2, 5, 9} and key 6 end with low 2 and return -3; ~(-3) gives back 2.
        return ~low;
    }
}
