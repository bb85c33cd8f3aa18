/*
 * Two mutable slots, null until set, for the fragments at either end of one container's
 * transition.
 */
package unnamed;

import androidx.fragment.app.Fragment;

/** Per container: the last fragment coming in and the first going out. */
public final class TransitionState {
    public Fragment lastIn;
    public Fragment firstOut;
}
