/*
 * Holds three final values given at construction. The fields are public, and getSyntax simply
 * returns syntax. flags is a bit set read one bit at a time.
 */
package unnamed;

/**
 * What a message-info factory reports about one message class: flags (bit 2 = message-set wire
 * format), its default instance and its syntax.
 */
public final class MessageInfoDescriptor {
    public final int flags;
    public final Object defaultInstance;
    public final SyntaxKinds syntax;

    public MessageInfoDescriptor(int flags, Object defaultInstance, SyntaxKinds syntax) {
        this.flags = flags;
        this.defaultInstance = defaultInstance;
        this.syntax = syntax;
    }

    public final SyntaxKinds getSyntax() {
        return syntax;
    }
}
