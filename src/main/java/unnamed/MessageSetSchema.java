/*
 * A MessageSchema whose two operations act only on LiteMessage instances and touch only their
 * unknown fields. Both ignore any other object. Factory, runtime and default instance are stored
 * but not read here.
 */
package unnamed;

import java.io.IOException;

/**
 * Schema of a message class whose content is kept as unknown fields: it writes them and freezes
 * them.
 */
public final class MessageSetSchema implements MessageSchema {
    public final MessageLiteFactory factory;
    public final ObjectSchema runtime;
    public final Object defaultInstance;

    public MessageSetSchema(MessageLiteFactory factory, ObjectSchema runtime, Object defaultInstance) {
        this.factory = factory;
        this.runtime = runtime;
        this.defaultInstance = defaultInstance;
    }

    @Override
    public void writeTo(Object message, MessagingHelper writer) throws IOException {
        if (message instanceof LiteMessage) {
            ((LiteMessage) message).unknownFields.writeTo(writer);
        }
    }

    @Override
    public void makeImmutable(Object message) {
        // Clears the unknown set's mutable flag; markImmutable sets the message's own immutable
        // flag separately.
        if (message instanceof LiteMessage) {
            ((LiteMessage) message).unknownFields.mutable = false;
        }
    }
}
