/*
 * Pairs a mutation path with the idempotency key kept for it, so a resend carries the same key as
 * the first send.
 */
package unnamed;

/**
 * A control mutation sent but not yet answered: its path and the idempotency key it is resent
 * with.
 */
public final class ControlMutation {
    public final String path;
    public final String idempotencyKey;

    public ControlMutation(String path, String idempotencyKey) {
        this.path = path;
        this.idempotencyKey = idempotencyKey;
    }
}
