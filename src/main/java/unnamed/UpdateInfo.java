/*
 * Immutable. When built by UpdateUtils.parseUpdateInfo, versionCode is positive, version is
 * trimmed and non-empty, sizeBytes is zero or more and releaseNotes is never null.
 */
package unnamed;

/**
 * The release described by latest.json.
 */
public final class UpdateInfo {
    public final long versionCode;
    public final String version;
    public final String releaseNotes;
    public final long sizeBytes;

    public UpdateInfo(long versionCode, String version, String releaseNotes, long sizeBytes) {
        this.versionCode = versionCode;
        this.version = version;
        this.releaseNotes = releaseNotes;
        this.sizeBytes = sizeBytes;
    }
}
