/*
 * Holds one row of the managed-device list as plain strings, all final and set only by the
 * constructor. The revoke action puts id into the request path and shows name in the confirmation
 * text.
 */
package unnamed;

/**
 * One managed device: id, name, platform, state and the formatted creation and last-seen times.
 */
public final class DeviceInfo {
    public final String id;
    public final String name;
    public final String deviceType;
    public final String status;
    public final String createdAt;
    public final String lastSeen;

    public DeviceInfo(String id, String name, String deviceType, String status, String createdAt, String lastSeen) {
        this.id = id;
        this.name = name;
        this.deviceType = deviceType;
        this.status = status;
        this.createdAt = createdAt;
        this.lastSeen = lastSeen;
    }
}
