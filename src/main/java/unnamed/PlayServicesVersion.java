/*
 * A compile-time constant, so the value is inlined into callers when they are compiled.
 */
package unnamed;

/**
 * The Play services version this app was built against.
 */
public final class PlayServicesVersion {
    public static final int versionCode = 12451000;
}
