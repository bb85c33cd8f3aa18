/*
 * Both methods turn an index on the reversed view into an index on the backing list, after
 * checking bounds. The argument order differs between the two methods.
 */
package unnamed;

import java.util.List;

/**
 * Index mapping of a reversed list view onto its backing list (Kotlin's reversed-view helpers,
 * which Java cannot call).
 */
public final class IndexUtils {
    /**
     * Element index: 0 maps to the last element. Outside 0..size-1 it throws.
     */
    public static int mapIndex(List list, int index) {
        int lastIndex = list.size() - 1;
        if (index < 0 || index > lastIndex) {
            throw new IndexOutOfBoundsException("Element index " + index + " must be in range [0.." + lastIndex + "].");
        }
        // For example, with size 5, index 0 gives 4 and index 4 gives 0. An empty list has
        // lastIndex -1, so every index throws.
        return lastIndex - index;
    }

    /**
     * Position index (between elements, for add and list iterators): 0 maps to size. Outside
     * 0..size it throws.
     */
    public static int insertionIndex(int index, List list) {
        int size = list.size();
        if (index < 0 || index > size) {
            throw new IndexOutOfBoundsException("Position index " + index + " must be in range [0.." + size + "].");
        }
        // For example, with size 5, position 0 gives 5 and position 5 gives 0. On an empty list
        // only 0 is accepted, and it gives 0.
        return size - index;
    }
}
