/*
 * Each constructor fixes the other field. A typeface means status 0, and a status means no
 * typeface, so status 0 with a null typeface can also be built.
 */
package unnamed;

import android.graphics.Typeface;

/**
 * The outcome of FontLoader.load: a typeface with status 0, or no typeface and a failure code.
 */
public final class FontLoadResult {
    public final Typeface typeface;
    public final int status;

    public FontLoadResult(Typeface typeface) {
        this.typeface = typeface;
        this.status = 0;
    }

    public FontLoadResult(int status) {
        this.typeface = null;
        this.status = status;
    }
}
