/*
 * Runs a font provider query synchronously and copies each returned font description into a
 * FontFile. The provider's overall status is kept only as a single error flag.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.FontRequest;
import android.provider.FontsContract;

/**
 * A font provider's answer to a request: whether the provider failed, and the fonts it listed.
 */
public final class FontFetchResult {
    public final boolean hasError;
    public final FontFile[] fonts;

    public FontFetchResult(boolean hasError, FontFile[] fonts) {
        this.hasError = hasError;
        this.fonts = fonts;
    }

    /**
     * Asks the provider named in the request; throws when the provider package is not installed.
     */
    public static FontFetchResult fetchFonts(Context context, FontRequest request) throws PackageManager.NameNotFoundException {
        // With a null cancellation signal, the query cannot be cancelled once it has started.
        FontsContract.FontFamilyResult result = FontsContract.fetchFonts(context, null, request);
        FontsContract.FontInfo[] infos = result.getFonts();
        FontFile[] fonts = new FontFile[infos.length];
        for (int i = 0; i < infos.length; i++) {
            FontsContract.FontInfo info = infos[i];
            fonts[i] = new FontFile(info.getUri(), info.getTtcIndex(), info.getWeight(), info.isItalic(), info.getResultCode());
        }
        // Any status other than STATUS_OK sets hasError, yet the fonts array is still filled. The
        // per-font result codes are copied but not checked here.
        return new FontFetchResult(result.getStatusCode() != FontsContract.FontFamilyResult.STATUS_OK, fonts);
    }
}
