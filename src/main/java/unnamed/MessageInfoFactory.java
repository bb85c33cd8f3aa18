/*
 * Two lookups keyed by message class; messageInfoFor answers with a MessageInfoDescriptor.
 */
package unnamed;

/** Describes message classes for the protobuf schema cache. */
public interface MessageInfoFactory {
    boolean isSupported(Class<?> messageType);

    MessageInfoDescriptor messageInfoFor(Class<?> messageType);
}
