/*
 * A one-method interface, so callers can be handed any clock instead of reading the system time
 * themselves.
 */
package unnamed;

/** A clock: the current time in milliseconds since the epoch. */
public interface TimeSource {
    long nowMillis();
}
