/*
 * Combines several MessageInfoFactory instances. The order of factories decides priority when more
 * than one supports a type, because both methods stop at the first match.
 */
package unnamed;

/** Asks each factory in turn; the first that supports the class describes it. */
public final class CompositeInfoFactory implements MessageInfoFactory {
    public MessageInfoFactory[] factories;

    @Override
    public boolean isSupported(Class<?> messageType) {
        for (MessageInfoFactory factory : factories) {
            if (factory.isSupported(messageType)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public MessageInfoDescriptor messageInfoFor(Class<?> messageType) {
        for (MessageInfoFactory factory : factories) {
            if (factory.isSupported(messageType)) {
                return factory.messageInfoFor(messageType);
            }
        }
        // Reached only when isSupported is false for every factory, so it throws exactly when
        // isSupported would return false for this class.
        throw new UnsupportedOperationException("No factory is available for message type: " + messageType.getName());
    }
}
