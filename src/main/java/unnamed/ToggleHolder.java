/*
 * A mutable box that lets a listener reach a button assigned after it; button must be set before
 * the listener first runs.
 */
package unnamed;

import android.widget.Button;

/**
 * Holds the toggle button of a collapsible section, which is made after its listener.
 */
public final class ToggleHolder {
    public Button button;
}
