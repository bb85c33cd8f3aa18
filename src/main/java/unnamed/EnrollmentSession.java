/*
 * Holds what is kept after the server accepts an enrollment: the same origin, name and key alias
 * as the draft, plus the server-issued id and token.
 */
package unnamed;

/**
 * An enrollment request the server accepted: its id and the bearer token that polls it.
 */
public final class EnrollmentSession {
    public final String serverOrigin;
    public final String displayName;
    public final String keyAlias;
    public final String enrollmentId;
    /**
     * Sent as the bearer credential when polling this enrollment.
     */
    public final String enrollmentToken;

    public EnrollmentSession(String serverOrigin, String displayName, String keyAlias, String enrollmentId,
            String enrollmentToken) {
        this.serverOrigin = serverOrigin;
        this.displayName = displayName;
        this.keyAlias = keyAlias;
        this.enrollmentId = enrollmentId;
        this.enrollmentToken = enrollmentToken;
    }
}
