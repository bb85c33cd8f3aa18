/*
 * Holds what a provider-backed font family needs for a fetch. Every field is stored as given, and
 * nothing checks the range of strategy or timeoutMs or requires a fallback family name.
 */
package unnamed;

import android.provider.FontRequest;

/**
 * A font-family resource that asks a font provider: the request, the fetch strategy, the fetch
 * timeout in milliseconds and the system font family to fall back on.
 */
public final class FontFamilyResult implements FontFamilyEntry {
    public final FontRequest request;
    public final int strategy;
    public final int timeoutMs;
    public final String systemFontFamilyName;

    public FontFamilyResult(FontRequest request, int strategy, int timeoutMs, String systemFontFamilyName) {
        this.request = request;
        this.strategy = strategy;
        this.timeoutMs = timeoutMs;
        this.systemFontFamilyName = systemFontFamilyName;
    }
}
