package unnamed;

import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

// Singleton
public final class MessageInfoCache {

    public static final MessageInfoCache INSTANCE = new MessageInfoCache();
    public final ConcurrentHashMap<Class<?>, MessageSchema> cache = new ConcurrentHashMap<>();
    public final ProviderHolder messageInfoFactory = new ProviderHolder((byte) 1);

    /**
     * Returns null when no schema can be built, either for an unsupported class or a missing
     * runtime. Nulls are never cached, so such classes are retried on every call.
     */
    public final MessageSchema getMessageInfo(Class<?> messageType) {
        Objects.requireNonNull(messageType, "messageType");
        MessageSchema messageInfo = this.cache.get(messageType);
        if (messageInfo == null) {
            messageInfo = compText(messageType);
            if (messageInfo == null) {
                return null;
            }
            // Two threads can build schemas at the same time. putIfAbsent keeps the first stored
            // one, so every caller gets the same instance.
            MessageSchema existing = this.cache.putIfAbsent(messageType, messageInfo);
            return existing != null ? existing : messageInfo;
        } else {
            return messageInfo;
        }
    }

    /**
     * Rejects classes that extend neither fn nor the generated base class. If the generated base
     * class is null, only the fn test applies and every class passes.
     */
    private MessageSchema compText(Class<?> messageType) {
        Class<?> baseGeneratedMessageClass = ProtoGlobals.generatedMessageClass;
        if (!LiteMessage.class.isAssignableFrom(messageType) && baseGeneratedMessageClass != null && !baseGeneratedMessageClass.isAssignableFrom(messageType)) {
            ThrowHelper.throwIllegalState("Message classes must extend GeneratedMessage or GeneratedMessageLite");
            return null;
        }

        MessageInfoDescriptor descriptor = ((MessageInfoFactory) this.messageInfoFactory.value).messageInfoFor(messageType);
        // flag bit 2 selects the reflection-based variant
        if ((descriptor.flags & 2) == 2) {
            // fn subclasses use the full factory and runtime. Other classes need Runtimes.lite,
            // and they return null when it is absent.
            if (LiteMessage.class.isAssignableFrom(messageType)) {
                return new ReflectionMessageInfo(ProtoGlobals.fullMessageFactory, Runtimes.full, descriptor.defaultInstance);
            } else {
                if (Runtimes.lite == null) {
                    ThrowHelper.throwIllegalArgument("Protobuf runtime is not correctly loaded.");
                    return null;
                }
                return new ReflectionMessageInfo(ProtoGlobals.liteMessageFactory, Runtimes.lite, descriptor.defaultInstance);
            }
        } else {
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
                if (SyntaxKinds.indexOf(descriptor.getSyntax()) != 1) {
                    objectSchema = Runtimes.lite;
                    if (objectSchema == null) {
                        ThrowHelper.throwIllegalArgument("Protobuf runtime is not correctly loaded.");
                        return null;
                    }
                } else {
                    objectSchema = null;
                }

                wireFormatSchema = ProtoSchemas.create(descriptor, extensionSchema, mapFieldSchema, messageLiteFactory, objectSchema, UnknownFieldSchemas.lite);
            }

            return wireFormatSchema;
        }
    }
}
