/*
 * One schema per class; LiteMessage.writeTo calls writeTo with the schema found for its class.
 */
package unnamed;

import java.io.IOException;

/**
 * How one message class is written and frozen.
 */
public interface MessageSchema {
    void writeTo(Object message, MessagingHelper writer) throws IOException;

    void makeImmutable(Object message);
}
