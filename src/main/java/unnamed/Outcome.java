package unnamed;

import java.io.Serializable;

import kotlin.Result.Failure;

public abstract class Outcome implements Serializable {
    /** The data version this state was read at. */
    public final int version;

    public Outcome(int version) {
        this.version = version;
    }

    /**
     * Returns null for anything that isn't a Failure, including null.
     */
    public static final Throwable extractThrowable(Object result) {
        if (result instanceof Failure) {
            return ((Failure) result).exception;
        }
        return null;
    }
}
