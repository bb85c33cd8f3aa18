/*
 * An immutable pair of a dropped-event count and its reason code, with nothing computed.
 */
package unnamed;

/**
 * How many log events were dropped, and why.
 */
public final class LogEventDropped {
    public final long eventsDroppedCount;
    public final CodedEnum reason;

    public LogEventDropped(long eventsDroppedCount, CodedEnum reason) {
        this.eventsDroppedCount = eventsDroppedCount;
        this.reason = reason;
    }
}
