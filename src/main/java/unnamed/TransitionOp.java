/*
 * Pairs a transaction's command code with the fragment it acts on; both are fixed at construction.
 */
package unnamed;

import androidx.fragment.app.Fragment;

/** One operation of a FragmentTransaction. */
public final class TransitionOp {
    public final int command;
    public final Fragment fragment;

    public TransitionOp(int command, Fragment fragment) {
        this.command = command;
        this.fragment = fragment;
    }
}
