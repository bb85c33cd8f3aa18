/*
 * Immutable holder: the layout is kept by reference, so the entry and the screen share one view
 * tree, and both enrollment flags are stored exactly as given.
 */
package unnamed;

import android.widget.LinearLayout;

/**
 * One registered page: its title, its layout and the enrollment states it may be shown in.
 */
public final class PageEntry {
    public final String title;
    public final LinearLayout layout;
    public final boolean requiresEnrollment;
    public final boolean unenrolledOnly;

    public PageEntry(String title, LinearLayout layout, boolean requiresEnrollment, boolean unenrolledOnly) {
        this.title = title;
        this.layout = layout;
        this.requiresEnrollment = requiresEnrollment;
        this.unenrolledOnly = unenrolledOnly;
    }
}
