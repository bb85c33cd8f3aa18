/*
 * Writes a LogEventDropped into an ObjectEncoderContext as two fields: eventsDroppedCount as a
 * long and reason as a value. Both FieldDescriptors are built once as static constants, and each
 * has a ProtoField annotation map built with 1 for the count and 3 for the reason.
 */
package unnamed;

import java.io.IOException;

public final class LogEventDroppedEncoder implements ObjectEncoder {

    public static final LogEventDroppedEncoder INSTANCE = new LogEventDroppedEncoder();

    public static final FieldDescriptor EVENTS_DROPPED_COUNT_DESCRIPTOR =
            new FieldDescriptor("eventsDroppedCount", ValueUtils.unmodifiableCopy(ValueUtils.mapOf(ProtoField.class, new ProtoFieldImpl(1))));
    public static final FieldDescriptor REASON_DESCRIPTOR =
            new FieldDescriptor("reason", ValueUtils.unmodifiableCopy(ValueUtils.mapOf(ProtoField.class, new ProtoFieldImpl(3))));

    @Override
    public final void encode(Object obj, Object context) throws IOException {
        LogEventDropped logEventDropped = (LogEventDropped) obj;
        ObjectEncoderContext encoderContext = (ObjectEncoderContext) context;
        encoderContext.addLong(EVENTS_DROPPED_COUNT_DESCRIPTOR, logEventDropped.eventsDroppedCount);
        encoderContext.addValue(REASON_DESCRIPTOR, logEventDropped.reason);
    }
}
