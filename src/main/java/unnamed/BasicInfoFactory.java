/*
 * Supplies message descriptors by reflection: isSupported checks the kind and the type, and
 * messageInfoFor wraps a freshly constructed instance in a descriptor marked proto3.
 */
package unnamed;

/** kind 0 describes LiteMessage classes from their default instance; kind 1 supports no class. */
public final class BasicInfoFactory implements MessageInfoFactory {
    /**
     * The shared kind 0 instance.
     */
    public static final BasicInfoFactory defaultFactory = new BasicInfoFactory((byte) 0);
    public final byte kind;

    public BasicInfoFactory(byte kind) {
        this.kind = kind;
    }

    @Override
    public boolean isSupported(Class<?> messageType) {
        return kind == 0 && LiteMessage.class.isAssignableFrom(messageType);
    }

    @Override
    public MessageInfoDescriptor messageInfoFor(Class<?> messageType) {
        // Unsupported classes, which for kind 1 means every class, fail before any reflection
        // runs.
        if (!isSupported(messageType)) {
            throw new IllegalArgumentException("Unsupported message type: " + messageType.getName());
        }
        try {
            // Needs an accessible no-argument constructor; any reflective failure is rethrown
            // unchecked with the class name.
            return new MessageInfoDescriptor(0, messageType.getDeclaredConstructor().newInstance(), SyntaxKinds.PROTO3);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Unable to get message info for " + messageType.getName(), e);
        }
    }
}
