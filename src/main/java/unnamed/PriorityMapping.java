/*
 * Maps each known Priority to a small integer code and back, using two lookup tables filled once
 * in the static initializer. toValue reports a missing priority and returns 0, while fromValue
 * rejects an unknown code with an exception.
 */
package unnamed;

import android.util.SparseArray;

import java.util.HashMap;
import java.util.Set;

public abstract class PriorityMapping {
    public static final SparseArray priorityByValue;
    public static final HashMap valueByPriority;
    public static int toValue(Priority priority) {
        Integer value = (Integer)valueByPriority.get(priority);
        if (value != null) {
            return value;
        }
        // The fallback 0 is also DEFAULT's code, so an unmapped priority is encoded the same way
        // as DEFAULT.
        ThrowHelper.logError(priority, "PriorityMapping is missing known Priority value ");
        return 0;
    }
    public static Priority fromValue(int value) {
        Object priority = priorityByValue.get(value);
        if (priority != null) {
            return (Priority)priority;
        }
        throw new IllegalArgumentException("Unknown Priority for value " + value);
    }
    static {
        Integer value;
        priorityByValue = new SparseArray();
        valueByPriority = new HashMap();
        PriorityMapping.valueByPriority.put(Priority.DEFAULT, value = Integer.valueOf(0));
        PriorityMapping.valueByPriority.put(Priority.VERY_LOW, value = Integer.valueOf(1));
        PriorityMapping.valueByPriority.put(Priority.HIGHEST, value = Integer.valueOf(2));
        for (Priority priority : (Set<Priority>)valueByPriority.keySet()) {
            // The reverse table is built from the forward map, so both always hold the same three
            // pairs.
            PriorityMapping.priorityByValue.append((Integer)valueByPriority.get(priority), priority);
        }
    }
}
