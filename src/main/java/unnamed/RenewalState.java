/*
 * Immutable snapshot of one renewal step; a new phase means a new instance. Keeping the body
 * verbatim and both keys lets an interrupted renewal resend the identical request under the same
 * key, so the server can treat it as a repeat.
 */
package unnamed;

/**
 * A certificate renewal in progress: the active and pending key aliases, the request body resent
 * verbatim, and the idempotency keys of the renewal and completion calls.
 */
public final class RenewalState {
    public final RenewalPhase phase;
    public final String activeAlias;
    public final String pendingAlias;
    public final String requestBody;
    public final String renewalIdempotencyKey;
    public final String completionIdempotencyKey;

    public RenewalState(RenewalPhase phase, String activeAlias, String pendingAlias, String requestBody,
            String renewalIdempotencyKey, String completionIdempotencyKey) {
        this.phase = phase;
        this.activeAlias = activeAlias;
        this.pendingAlias = pendingAlias;
        this.requestBody = requestBody;
        this.renewalIdempotencyKey = renewalIdempotencyKey;
        this.completionIdempotencyKey = completionIdempotencyKey;
    }
}
