/*
 * Saved state restored from a parcel that adds nothing to ParentSavedState; its CREATOR is a
 * SavedStateCreator built with kind 2.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/** The saved state of a view nested in another saved view. */
public final class NestedSavedState extends ParentSavedState {
    public static final Parcelable.Creator CREATOR = new SavedStateCreator((byte) 2);

    public NestedSavedState(Parcel source, ClassLoader loader) {
        super(source, loader);
    }
}
