/*
 * Maps message classes to schemas, building each one on first request: schemaFor checks the
 * concurrent cache and otherwise calls createSchema, which picks a factory and runtime from the
 * class's kind and the descriptor's flags and syntax. Message-set descriptors get a
 * MessageSetSchema directly; others go through ProtoSchemas.create. INSTANCE is the shared cache.
 */
package unnamed;

import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

// Singleton
public final class SchemaCache {

    public static final SchemaCache INSTANCE = new SchemaCache();
    public final ConcurrentHashMap<Class<?>, MessageSchema> cache = new ConcurrentHashMap<>();
    /**
     * createSchema casts this holder's value to MessageInfoFactory on every build, so it must hold
     * one.
     */
    public final ProviderHolder messageInfoFactory = new ProviderHolder((byte) 1);

    /**
     * Returns null when no schema can be built, either for an unsupported class or a missing
     * runtime. Nulls are never cached, so such classes are retried on every call.
     */
    public final MessageSchema schemaFor(Class<?> messageType) {
        // A null type fails at once with a NullPointerException naming messageType.
        Objects.requireNonNull(messageType, "messageType");
        MessageSchema schema = this.cache.get(messageType);
        if (schema == null) {
            // The build runs outside any lock, so concurrent callers may each build a schema for
            // the same class.
            schema = createSchema(messageType);
            if (schema == null) {
                return null;
            }
            // Two threads can build schemas at the same time. putIfAbsent keeps the first stored
            // one, so every caller gets the same instance.
            MessageSchema existing = this.cache.putIfAbsent(messageType, schema);
            return existing != null ? existing : schema;
        } else {
            return schema;
        }
    }

    /**
     * Rejects classes that extend neither LiteMessage nor the generated base class. If the generated base
     * class is null, only the LiteMessage test applies and every class passes.
     */
    private MessageSchema createSchema(Class<?> messageType) {
        Class<?> baseGeneratedMessageClass = ProtoGlobals.generatedMessageClass;
        // Example: with the base class loaded, a class extending neither is rejected, while a
        // LiteMessage subclass passes at the first test and never reaches the base-class check.
        if (!LiteMessage.class.isAssignableFrom(messageType) && baseGeneratedMessageClass != null && !baseGeneratedMessageClass.isAssignableFrom(messageType)) {
            ThrowHelper.throwIllegalState("Message classes must extend GeneratedMessage or GeneratedMessageLite");
            return null;
        }

        // Every build asks the info factory afresh; only the finished schema is cached.
        MessageInfoDescriptor descriptor = ((MessageInfoFactory) this.messageInfoFactory.value).messageInfoFor(messageType);
        // flag bit 2 selects the message-set wire format
        if ((descriptor.flags & 2) == 2) {
            // LiteMessage subclasses use the full factory and runtime. Other classes need Runtimes.lite,
            // and they throw when it is absent.
            if (LiteMessage.class.isAssignableFrom(messageType)) {
                // Example: flags 6 has the 2 bit set and lands in this branch; flags 4 does not
                // and goes to the branch below.
                return new MessageSetSchema(ProtoGlobals.fullMessageFactory, Runtimes.full, descriptor.defaultInstance);
            } else {
                if (Runtimes.lite == null) {
                    ThrowHelper.throwIllegalArgument("Protobuf runtime is not correctly loaded.");
                    return null;
                }
                return new MessageSetSchema(ProtoGlobals.liteMessageFactory, Runtimes.lite, descriptor.defaultInstance);
            }
        } else {
            // Here ProtoSchemas.create builds the schema from the descriptor and the runtime
            // chosen by syntax, possibly null.
            MessageSchema wireFormatSchema;
            if (LiteMessage.class.isAssignableFrom(messageType)) {
                // A runtime schema is passed only when the syntax index is not 1. For index 1 it
                // is null.
                wireFormatSchema = ProtoSchemas.create(descriptor, ExtensionSchema.FULL, MapFieldSchema.FULL, ProtoGlobals.fullMessageFactory,
                        SyntaxKinds.indexOf(descriptor.getSyntax()) != 1 ? Runtimes.full : null, UnknownFieldSchemas.full);
            } else {
                ExtensionSchema extensionSchema = ExtensionSchema.LITE;
                MapFieldSchema mapFieldSchema = MapFieldSchema.LITE;
                MessageLiteFactory messageLiteFactory = ProtoGlobals.liteMessageFactory;
                ObjectSchema objectSchema;
                // Same syntax test as the LiteMessage branch: index 1 skips both the lite runtime
                // and its presence check.
                if (SyntaxKinds.indexOf(descriptor.getSyntax()) != 1) {
                    objectSchema = Runtimes.lite;
                    if (objectSchema == null) {
                        ThrowHelper.throwIllegalArgument("Protobuf runtime is not correctly loaded.");
                        return null;
                    }
                } else {
                    objectSchema = null;
                }

                // The lite extension, map and unknown-field parts go with the lite factory here,
                // mirroring the full ones above.
                wireFormatSchema = ProtoSchemas.create(descriptor, extensionSchema, mapFieldSchema, messageLiteFactory, objectSchema, UnknownFieldSchemas.lite);
            }

            return wireFormatSchema;
        }
    }
}
