/*
 * Holds only the full flag, which tells which runtime the factory belongs to.
 */
package unnamed;

/**
 * Makes new message instances for one runtime (ProtoGlobals.liteMessageFactory / fullMessageFactory).
 */
public final class MessageLiteFactory {
    public final boolean full;

    public MessageLiteFactory(boolean full) {
        this.full = full;
    }
}
