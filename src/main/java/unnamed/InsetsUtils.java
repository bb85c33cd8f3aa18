/*
 * Wraps Insets.of, building an Insets from left, top, right and bottom sizes.
 */
package unnamed;

import android.graphics.Insets;

public abstract class InsetsUtils {
    public static Insets createInsets(int left, int top, int right, int bottom) {
        return Insets.of(left, top, right, bottom);
    }
}
