/*
 * create returns a MessageSetSchema built only from the factory, the runtime and the descriptor's
 * default instance; the extension, map and unknown-field arguments do not affect the result.
 */
package unnamed;

/**
 * Builds the schema of a message class from its descriptor and its runtime's parts.
 */
public final class ProtoSchemas {
    /**
     * runtime is null for proto3 messages.
     */
    public static MessageSchema create(MessageInfoDescriptor descriptor, ExtensionSchema extensionSchema, MapFieldSchema maps,
            MessageLiteFactory factory, ObjectSchema runtime, UnknownFieldSchemas unknownFields) {
        return new MessageSetSchema(factory, runtime, descriptor.defaultInstance);
    }
}
