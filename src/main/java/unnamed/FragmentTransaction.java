/*
 * Collects add and remove operations in call order and hands the whole record to its
 * FragmentManager once, on commit. add sets the fragment's tag, and its container for a non-zero
 * id, at call time rather than when the manager runs the record.
 */
package unnamed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;

/** A record of fragment operations (command 1 add, 3 remove) committed to one manager. */
public final class FragmentTransaction {
    public final FragmentManager manager;
    public final ArrayList ops = new ArrayList();
    public boolean reorderingAllowed;
    public ArrayList sharedSourceNames;
    public ArrayList sharedTargetNames;
    public boolean committed;

    public FragmentTransaction(FragmentManager manager) {
        this.manager = manager;
    }

    public FragmentTransaction add(int containerId, Fragment fragment, String tag) {
        // A fragment that already has a tag can only be added again with the same tag. Passing
        // null for a tagged fragment also throws, because equals(null) is false.
        if (fragment.tag != null && !fragment.tag.equals(tag)) {
            throw new IllegalStateException("Can't change tag of fragment " + fragment + ": was " + fragment.tag + " now " + tag);
        }
        fragment.tag = tag;
        // Container id 0 leaves the fragment's current container unchanged.
        if (containerId != 0) {
            fragment.mContainerId = containerId;
        }
        ops.add(new TransitionOp(1, fragment));
        return this;
    }

    public FragmentTransaction remove(Fragment fragment) {
        ops.add(new TransitionOp(3, fragment));
        return this;
    }

    /** Hands the record to its manager; no back stack is kept, so the id is always -1. */
    public int commitInternal(boolean allowStateLoss) {
        if (committed) {
            throw new IllegalStateException("commit already called");
        }
        // committed is set before enqueueAction runs, so a record is committed at most once even
        // if enqueueing throws.
        committed = true;
        manager.enqueueAction(this, allowStateLoss);
        return -1;
    }
}
