/*
 * An immutable pair of an app id and the ComponentOwner holding its components.
 */
package unnamed;

/** The app's component root: its id and its components. */
public final class AppHandle {
    public final String appId;
    public final ComponentOwner components;

    public AppHandle(String appId, ComponentOwner components) {
        this.appId = appId;
        this.components = components;
    }

    public String getAppId() {
        return appId;
    }
}
