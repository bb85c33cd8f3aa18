/*
 * Copies one provider font description field by field. resultCode is kept for the caller to check,
 * because FontFetchResult only looks at the overall status.
 */
package unnamed;

import android.net.Uri;

/**
 * One font a font provider listed: its file, face and the provider's per-font result (0 = ok).
 */
public final class FontFile {
    public final Uri uri;
    public final int ttcIndex;
    public final int weight;
    public final boolean italic;
    public final int resultCode;

    public FontFile(Uri uri, int ttcIndex, int weight, boolean italic, int resultCode) {
        this.uri = uri;
        this.ttcIndex = ttcIndex;
        this.weight = weight;
        this.italic = italic;
        this.resultCode = resultCode;
    }
}
