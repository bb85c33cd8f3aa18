package unnamed;

/**
 * Attribute ids read from font resources, in the index order ApiUtils.parseFontFamily uses. The
 * androidx-only attributes (fetch strategy and timeout, and the app copies of the font
 * attributes) have no id in this app, so 0 stands there and they read as absent.
 */
public final class FontAttributes {
    /** font-family: authority, certs, fetch strategy, fetch timeout, package, query, system font family. */
    public static final int[] FONT_FAMILY_ATTRS = {
            android.R.attr.fontProviderAuthority, android.R.attr.fontProviderCerts, 0, 0,
            android.R.attr.fontProviderPackage, android.R.attr.fontProviderQuery,
            android.R.attr.fontProviderSystemFontFamily};

    /** font: android:font, fontWeight, fontStyle, ttcIndex, fontVariationSettings, then the app copies. */
    public static final int[] FONT_ATTRS = {
            android.R.attr.font, android.R.attr.fontWeight, android.R.attr.fontStyle,
            android.R.attr.ttcIndex, android.R.attr.fontVariationSettings, 0, 0, 0, 0, 0};
}
