/*
 * Static helpers that build the standard exception for a failed check and throw it, so each check
 * in a caller is a single call. The one helper that only logs uses the same call shape.
 */
package unnamed;

/**
 * Shared throw helpers for failed checks. Each one always throws; callers place an unreachable
 * return or throw after the call only to satisfy the compiler.
 */
public final class ThrowHelper {
    /** A rejected argument or input value. */
    public static void throwIllegalArgument(String message) {
        throw new IllegalArgumentException(message);
    }

    /** A rejected value with no message of its own. */
    public static void throwIllegalArgument() {
        throw new IllegalArgumentException("Failed requirement.");
    }

    /** A value with no known mapping: logged (message followed by the value), not thrown. */
    public static void logError(Object value, String message) {
        // Joins message and value with no separator, so the message must carry its own trailing
        // spacing; a null value prints as null.
        android.util.Log.e("Logger", message + value);
    }

    /** A call made in a state that does not allow it. */
    public static void throwIllegalState(String message) {
        throw new IllegalStateException(message);
    }

    /** A required reference that is missing. */
    public static void throwNullPointer(String message) {
        throw new NullPointerException(message);
    }

    public static void throwNullPointer() {
        throw new NullPointerException();
    }
}
