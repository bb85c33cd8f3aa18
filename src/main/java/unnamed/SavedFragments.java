/*
 * A Parcelable list of Bundles: writeToParcel writes it as a typed list and CREATOR reads it back
 * with createTypedArrayList, so both sides must keep that format.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/** A fragment manager's saved state: one bundle per active fragment. */
public final class SavedFragments implements Parcelable {
    public final ArrayList<Bundle> states;

    public SavedFragments(ArrayList<Bundle> states) {
        this.states = states;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null list is written as a null marker and read back as null.
        dest.writeTypedList(states);
    }

    public static final Parcelable.Creator<SavedFragments> CREATOR = new Parcelable.Creator<SavedFragments>() {
        @Override
        public SavedFragments createFromParcel(Parcel source) {
            return new SavedFragments(source.createTypedArrayList(Bundle.CREATOR));
        }

        @Override
        public SavedFragments[] newArray(int size) {
            return new SavedFragments[size];
        }
    };
}
