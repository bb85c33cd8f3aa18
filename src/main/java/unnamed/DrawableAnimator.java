/*
 * Starts animated drawables; drawables that are not Animatable, null included, are left untouched
 * and raise no error.
 */
package unnamed;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

public abstract class DrawableAnimator {
    /** Starts the drawable's animation when it has one. */
    public static void start(Drawable drawable) {
        if (drawable instanceof Animatable) {
            ((Animatable) drawable).start();
        }
    }
}
