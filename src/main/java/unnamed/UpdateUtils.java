/*
 * Parses update JSON into an UpdateInfo and checks that the file names the running package and has
 * usable version fields before anything relies on them.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads latest.json: {"package_name","version_code","version_name","release_notes","size_bytes",...}.
 */
public final class UpdateUtils {
    private UpdateUtils() {
    }

    /**
     * Throws UpdateException when the file names another package or lacks a usable version.
     */
    public static UpdateInfo parseUpdateInfo(String json, String packageName) throws JSONException, UpdateException {
        JSONObject root = new JSONObject(json);
        // getString throws JSONException when package_name is missing; a name that is present but
        // different becomes an UpdateException.
        if (!packageName.equals(root.getString("package_name"))) {
            throw new UpdateException("更新情報のパッケージ名が一致しません", null);
        }
        long versionCode = root.getLong("version_code");
        String version = root.getString("version_name").trim();
        long sizeBytes = root.getLong("size_bytes");
        // For example, version_code 0, a version_name of only spaces, or size_bytes -1 each fail
        // here, while size_bytes 0 passes.
        if (versionCode <= 0 || version.isEmpty() || sizeBytes < 0) {
            throw new UpdateException("更新情報が不正です", null);
        }
        // release_notes is optional and becomes an empty string when absent.
        return new UpdateInfo(versionCode, version, root.optString("release_notes", ""), sizeBytes);
    }
}
