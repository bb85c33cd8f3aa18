/*
 * Parcelable creator for three saved-state types, chosen by the kind byte: 0 reads into
 * ParentSavedState.EMPTY, 1 builds ClassLoaderSavedState, any other value NestedSavedState. Both
 * createFromParcel overloads take the same branches; the two-argument one passes its loader on,
 * the one-argument one passes null.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class SavedStateCreator implements Parcelable.ClassLoaderCreator {
    /**
     * Fixed at construction; newArray and both createFromParcel overloads branch on it, so one
     * creator only ever yields one type.
     */
    public final byte kind;

    public SavedStateCreator(byte kind) {
        this.kind = kind;
    }

    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel source) {
        EmptyParentState state = null;
        switch (this.kind) {
            case 0:
                // Kind 0 only accepts a null superState and returns the shared EMPTY instance. A
                // non-null one goes to ThrowHelper.throwIllegalState.
                if (source.readParcelable(null) == null) {
                    state = ParentSavedState.EMPTY;
                } else {
                    ThrowHelper.throwIllegalState("superState must be null");
                }
                return state;
            case 1:
                return new ClassLoaderSavedState(source, null);
            default:
                return new NestedSavedState(source, null);
        }
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int size) {
        // Returns an array of the same type that createFromParcel builds for this kind.
        switch (this.kind) {
            case 0:
                return new ParentSavedState[size];
            case 1:
                return new ClassLoaderSavedState[size];
            default:
                return new NestedSavedState[size];
        }
    }

    @Override // android.os.Parcelable.ClassLoaderCreator
    public final Object createFromParcel(Parcel source, ClassLoader loader) {
        switch (this.kind) {
            case 0: {
                EmptyParentState state;
                // Reads the stored superState with the caller's loader; only a null one yields the
                // shared EMPTY instance.
                if (source.readParcelable(loader) == null) {
                    state = ParentSavedState.EMPTY;
                } else {
                    ThrowHelper.throwIllegalState("superState must be null");
                    state = null;
                }
                return state;
            }
            case 1:
                return new ClassLoaderSavedState(source, loader);
            default:
                return new NestedSavedState(source, loader);
        }
    }
}
