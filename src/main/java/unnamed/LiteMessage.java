/*
 * Base for messages whose serialized form comes from a schema looked up by runtime class. Unknown
 * fields start as the shared empty set. immutable is only a flag, and markImmutable sets it.
 */
package unnamed;

import java.io.IOException;

/**
 * Base of generated lite messages: the fields its schema does not know are kept in unknownFields.
 */
public abstract class LiteMessage implements SerializableMessage {
    public UnknownFieldSet unknownFields = UnknownFieldSet.EMPTY;
    public boolean immutable;

    public final void markImmutable() {
        immutable = true;
    }

    /**
     * The encoded size; the schemas write only the unknown fields, so that is their size. The
     * schema argument may be null.
     */
    public int serializedSize(MessageSchema schema) {
        return unknownFields.getSerializedSize();
    }

    @Override
    public void writeTo(CodedOutput output) throws IOException {
        // Reuses the writer already attached to the output and creates a wrapper only when none is
        // set.
        MessagingHelper writer = output.writer != null ? output.writer : new MessagingHelper(output);
        SchemaCache.INSTANCE.schemaFor(getClass()).writeTo(this, writer);
    }
}
