/*
 * Lists the three syntax kinds a message can be declared with.
 */
package unnamed;

/**
 * The syntax a message was declared in.
 */
public enum SyntaxKinds {
    PROTO2,
    PROTO3,
    EDITIONS;

    /**
     * 1 for proto3 (whose messages take no extensions), 0 otherwise.
     */
    public static int indexOf(SyntaxKinds syntax) {
        // Returns 0 for EDITIONS and PROTO2, and also for null.
        return syntax == PROTO3 ? 1 : 0;
    }
}
