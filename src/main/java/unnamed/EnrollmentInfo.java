/*
 * Holds one pending enrollment request as display-ready strings. The approve and deny actions send
 * id and show name and deviceType in their confirmation text.
 */
package unnamed;

/**
 * One enrollment request as listed for approval: id, requested name, platform, state and the
 * formatted request and expiry times.
 */
public final class EnrollmentInfo {
    public final String id;
    public final String name;
    public final String deviceType;
    public final String status;
    public final String requestedAt;
    public final String expiresAt;

    public EnrollmentInfo(String id, String name, String deviceType, String status, String requestedAt, String expiresAt) {
        this.id = id;
        this.name = name;
        this.deviceType = deviceType;
        this.status = status;
        this.requestedAt = requestedAt;
        this.expiresAt = expiresAt;
    }
}
