package unnamed;

import java.io.Serializable;

public abstract class Outcome implements Serializable {
    /**
     * Returns null for anything that isn't an OutcomeFailure, including null.
     */
    public static final Throwable extractThrowable(Object obj) {
        if (obj instanceof OutcomeFailure) {
            return ((OutcomeFailure) obj).exception;
        }
        return null;
    }
}
