/*
 * Nests a view's state around its parent's saved Parcelable; the parcel constructor reads that
 * parent state with the given loader, and writeToParcel writes it back the same way.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/** A view's saved state wrapping its parent's; EMPTY stands for "no parent state". */
public class ParentSavedState implements Parcelable {
    public static final EmptyParentState EMPTY = new EmptyParentState();
    public static final Parcelable.Creator CREATOR = new SavedStateCreator((byte) 0);
    public final Parcelable superState;

    ParentSavedState() {
        this.superState = null;
    }

    public ParentSavedState(Parcel source, ClassLoader loader) {
        Parcelable state = source.readParcelable(loader);
        // A null read becomes EMPTY, so an unparceled instance never has a null superState.
        this.superState = state != null ? state : EMPTY;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(superState, flags);
    }
}
