/*
 * Set on the root view, it turns the window insets into padding.
 */
package unnamed;

import android.graphics.Insets;
import android.view.View;
import android.view.WindowInsets;

/**
 * Pads the root view by the system bars, the display cutout and the keyboard, so the edge-to-edge
 * content stays clear of them; the insets are used up there.
 */
public final class InsetsListener implements View.OnApplyWindowInsetsListener {
    @Override
    public final WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
        // Combined insets take the largest value per side among the three types. While the
        // keyboard shows, its bottom inset therefore wins over the navigation bar's.
        Insets bars = insets.getInsets(WindowInsets.Type.systemBars() | WindowInsets.Type.displayCutout() | WindowInsets.Type.ime());
        // This replaces any padding the view already had.
        view.setPadding(bars.left, bars.top, bars.right, bars.bottom);
        // CONSUMED stops child views from receiving these insets.
        return WindowInsets.CONSUMED;
    }
}
