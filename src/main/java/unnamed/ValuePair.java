/*
 * Immutable pair of untyped values. Serialising it works only when both values are serializable
 * too.
 */
package unnamed;

import java.io.Serializable;

/**
 * Two values handed on together, such as a chart's lower and upper bound or the node and service
 * lists of one status load.
 */
public final class ValuePair implements Serializable {
    public final Object first;
    public final Object second;

    public ValuePair(Object first, Object second) {
        this.first = first;
        this.second = second;
    }
}
