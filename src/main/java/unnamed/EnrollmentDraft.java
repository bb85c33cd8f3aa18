/*
 * Stores everything a resend needs to repeat the request exactly: target origin, display name, key
 * alias, the serialized body and its idempotency key.
 */
package unnamed;

/**
 * An enrollment request built but not yet accepted, kept so that a resend repeats the same body
 * under the same idempotency key.
 */
public final class EnrollmentDraft {
    public final String serverOrigin;
    public final String displayName;
    public final String keyAlias;
    /**
     * Sent again unchanged, together with requestBody, every time the draft is resent.
     */
    public final String idempotencyKey;
    public final String requestBody;
    public final String enrollmentCode;

    public EnrollmentDraft(String serverOrigin, String displayName, String keyAlias, String idempotencyKey,
            String requestBody, String enrollmentCode) {
        this.serverOrigin = serverOrigin;
        this.displayName = displayName;
        this.keyAlias = keyAlias;
        this.idempotencyKey = idempotencyKey;
        this.requestBody = requestBody;
        this.enrollmentCode = enrollmentCode;
    }
}
