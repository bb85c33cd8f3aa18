/*
 * Parcelable state restored through ParentSavedState's loader-aware constructor; CREATOR is the
 * SavedStateCreator picked by kind 1.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/** A saved state read back with the class loader of the view that saved it. */
public final class ClassLoaderSavedState extends ParentSavedState {
    public static final Parcelable.Creator CREATOR = new SavedStateCreator((byte) 1);

    public ClassLoaderSavedState(Parcel source, ClassLoader loader) {
        super(source, loader);
    }
}
