/*
 * Both factories are built when the class loads, and the class lookup also runs once at that
 * point.
 */
package unnamed;

/**
 * The full runtime's generated-message base class (null when that runtime is absent) and each
 * runtime's instance factory.
 */
public final class ProtoGlobals {
    public static final Class<?> generatedMessageClass = findClass("com.google.protobuf.GeneratedMessage");
    public static final MessageLiteFactory liteMessageFactory = new MessageLiteFactory(false);
    public static final MessageLiteFactory fullMessageFactory = new MessageLiteFactory(true);

    private static Class<?> findClass(String name) {
        try {
            // Catching Throwable turns any lookup failure, linkage errors included, into a null
            // field instead of a failed class initialisation.
            return Class.forName(name);
        } catch (Throwable e) {
            return null;
        }
    }
}
