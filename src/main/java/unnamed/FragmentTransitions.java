/*
 * Computes, for each fragment container touched by a range of transaction records, which fragment
 * leaves first and which enters last, and the shared-element name overrides between them.
 * addToFirstInLastOut folds one operation into a SparseArray of TransitionState keyed by container
 * id, inverting commands of popped records through inverseOps and, outside reordering, bringing
 * newly added fragments to state 1. executeTransitions runs that pass over every record in the
 * range, then per collected container scans the records backwards for name overrides. A container
 * goes further only when it has a view and chooseImpl returns a TransitionImpl.
 */
package unnamed;

import android.transition.Transition;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.collection.SimpleArrayMap;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.WeakHashMap;

public abstract class FragmentTransitions {
    public static final TransitionImpl defaultImpl;
    /**
     * fragmentImpl stays null whenever the androidx FragmentTransitionSupport class can't be
     * loaded, constructed or cast, so callers must check it; defaultImpl is always set.
     */
    public static final TransitionImpl fragmentImpl;

    static {
        TransitionImpl transitionImpl;
        defaultImpl = new TransitionImpl();
        try {
            // Looked up by name; catching Exception covers ClassNotFoundException, reflection
            // errors and ClassCastException alike.
            transitionImpl = (TransitionImpl) Class.forName("androidx.transition.FragmentTransitionSupport").getDeclaredConstructor(new Class[0]).newInstance(new Object[0]);
        } catch (Exception ignored) {
            transitionImpl = null;
        }
        fragmentImpl = transitionImpl;
    }

    public static TransitionImpl chooseImpl(Fragment firstOut, Fragment lastIn) {
        // No transitions are collected, so this always yields null.
        ArrayList transitions = new ArrayList<>();
        if (transitions.isEmpty()) {
            return null;
        }
        int size = transitions.size();
        int checked = 0;
        for (int i = 0; i < size; i++) {
            if (!(transitions.get(i) instanceof Transition)) {
                TransitionImpl transitionImpl = fragmentImpl;
                if (transitionImpl != null) {
                    int transitionCount = transitions.size();
                    for (; checked < transitionCount; checked++) {
                        if (!(transitions.get(checked) instanceof Transition)) {
                            ThrowHelper.throwIllegalArgument("Invalid Transition types");
                            return null;
                        }
                    }
                    return transitionImpl;
                }
                // A non-Transition element with no androidx implementation loaded is reported as
                // "Invalid Transition types" through ThrowHelper.
                ThrowHelper.throwIllegalArgument("Invalid Transition types");
                return null;
            }
        }
        // Reached only when every element is a framework Transition.
        return defaultImpl;
    }

    /**
     * Nothing happens unless manager.mCurState is at least 1. The first pass collects per-container
     * first-out and last-in fragments from records in [startIndex, endIndex).
     */
    public static void executeTransitions(FragmentManager manager, ArrayList records, ArrayList isRecordPop, int startIndex, int endIndex, boolean isReordered) {
        if (manager.mCurState >= 1) {
            SparseArray containers = new SparseArray<>();
            int recordIndex = startIndex;
            int opIndex;
            while (true) {
                opIndex = 0;
                if (recordIndex >= endIndex) {
                    break;
                }
                FragmentTransaction record = (FragmentTransaction) records.get(recordIndex);
                // isRecordPop needs a non-null Boolean for every index in the range; a null entry
                // throws NullPointerException on unboxing.
                if ((Boolean) isRecordPop.get(recordIndex)) {
                    FragmentManager recordManager = record.manager;
                    ArrayList ops = record.ops;
                    if (recordManager.mContainer.hasView()) {
                        // A popped record's ops are visited last to first, and only when
                        // record.manager.mContainer.hasView() is true.
                        for (int i = ops.size() - 1; i >= 0; i--) {
                            addToFirstInLastOut(record, (TransitionOp) ops.get(i), containers, true, isReordered);
                        }
                    }
                } else {
                    // Non-popped records are folded in op order whether or not the container has a
                    // view, unlike popped ones.
                    int size = record.ops.size();
                    for (int i = 0; i < size; i++) {
                        addToFirstInLastOut(record, (TransitionOp) record.ops.get(i), containers, false, isReordered);
                    }
                }
                recordIndex++;
            }
            // containers only holds ids where some op recorded a first-out or last-in fragment, so
            // an empty array means no transition work.
            if (containers.size() != 0) {
                new View(manager.mHost.hostActivity);
                int size = containers.size();
                int containerIndex = 0;
                while (containerIndex < size) {
                    int containerId = containers.keyAt(containerIndex);
                    LinkedHashMap nameOverrides = new LinkedHashMap();
                    // Records are scanned newest to oldest, from endIndex-1 down to startIndex, so
                    // later name mappings are seen first and earlier ones chain onto them.
                    int reverseIndex = endIndex - 1;
                    while (reverseIndex >= startIndex) {
                        FragmentTransaction record = (FragmentTransaction) records.get(reverseIndex);
                        ArrayList ops = record.ops;
                        int opCount = ops.size();
                        while (opIndex < opCount) {
                            Fragment fragment = ((TransitionOp) ops.get(opIndex)).fragment;
                            int fragmentContainerId;
                            if (fragment != null) {
                                fragmentContainerId = fragment.mContainerId;
                            } else {
                                fragmentContainerId = 0;
                            }
                            // Ops with no fragment, with a fragment in no container (id 0) or in
                            // another container are skipped.
                            if (fragmentContainerId == 0 || fragmentContainerId != containerId) {
                                opIndex++;
                                continue;
                            }
                            boolean isPop = (Boolean) isRecordPop.get(reverseIndex);
                            ArrayList sourceNames = record.sharedSourceNames;
                            if (sourceNames != null) {
                                int nameCount = sourceNames.size();
                                ArrayList sources = record.sharedSourceNames;
                                ArrayList targets = record.sharedTargetNames;
                                // A popped record runs in reverse, so its target names act as
                                // sources and its source names as targets.
                                if (isPop) {
                                    ArrayList swapped = targets;
                                    targets = sources;
                                    sources = swapped;
                                }
                                // Both lists must hold at least nameCount entries. Overrides
                                // chain: if target is already a key, its value moves to source.
                                // Example: a newer record mapping b to c stores b:c; an older one
                                // mapping a to b removes b and stores a:c, so a resolves straight
                                // to c.
                                for (int k = 0; k < nameCount; k++) {
                                    String source = (String) sources.get(k);
                                    String target = (String) targets.get(k);
                                    String previous = (String) nameOverrides.remove(target);
                                    if (previous != null) {
                                        nameOverrides.put(source, previous);
                                    } else {
                                        nameOverrides.put(source, target);
                                    }
                                }
                            }
                            // Only the first op of a record that targets this container
                            // contributes, so each record's names apply at most once per
                            // container.
                            break;
                        }
                        reverseIndex--;
                        // Reset so the next, older record is scanned from its first op.
                        opIndex = 0;
                    }
                    TransitionState state = (TransitionState) containers.valueAt(containerIndex);
                    ContainerLookup container = manager.mContainer;
                    // Both branches need a container view, a ViewGroup found for containerId and a
                    // non-null result from chooseImpl before touching the state's fragments.
                    if (isReordered) {
                        if ((container.hasView() ? (ViewGroup) manager.mContainer.findView(containerId) : null) != null) {
                            if (chooseImpl(state.firstOut, state.lastIn) != null) {
                                new ArrayList<>();
                                ArrayList sharedViews = new ArrayList<>();
                                Fragment inFragment = state.lastIn;
                                Fragment outFragment = state.firstOut;
                                if (inFragment != null) {
                                    inFragment.getEnterTransition();
                                    throw null;
                                }
                                if (inFragment != null && outFragment != null) {
                                    nameOverrides.clear();
                                    state.lastIn.getClass();
                                    nameOverrides.clear();
                                    if (!nameOverrides.isEmpty()) {
                                        Collection names = nameOverrides.keySet();
                                        for (int k = ((SimpleArrayMap) null).size - 1; k >= 0; k--) {
                                            View view = (View) ((SimpleArrayMap) null).valueAt(k);
                                            WeakHashMap weakViews = ViewRegistry.views;
                                            if (names.contains(ViewRegistry.transitionName(view))) {
                                                sharedViews.add(view);
                                            }
                                        }
                                        throw null;
                                    }
                                }
                            }
                        }
                    } else if ((container.hasView() ? (ViewGroup) manager.mContainer.findView(containerId) : null) != null) {
                        if (chooseImpl(state.firstOut, state.lastIn) != null) {
                            new ArrayList<>();
                            new ArrayList<>();
                            Fragment inFragment = state.lastIn;
                            Fragment outFragment = state.firstOut;
                            if (inFragment != null && outFragment != null) {
                                nameOverrides.clear();
                                if (!nameOverrides.isEmpty()) {
                                    throw null;
                                }
                            }
                        }
                    }
                    containerIndex++;
                    // Reset so the next container's backward scan starts at op 0 again.
                    opIndex = 0;
                }
            }
            return;
        }
    }

    // Maps each operation to its reverse when the transaction is popped.
    public static final int[] inverseOps = {0, 3, 0, 1, 5, 4, 7, 6, 9, 8, 10};

    /**
     * When isPop is set, command must be 0 to 10 to index inverseOps; a larger value throws
     * ArrayIndexOutOfBoundsException. Fragments whose container id is 0 are ignored.
     */
    public static void addToFirstInLastOut(FragmentTransaction record, TransitionOp op, SparseArray containers, boolean isPop, boolean isReordered) {
        Fragment fragment = op.fragment;
        if (fragment != null) {
            int containerId = fragment.mContainerId;
            if (containerId != 0) {
                int command = op.command;
                if (isPop) {
                    command = inverseOps[command];
                }
                boolean setLastIn = false;
                boolean wasAdded = false;
                boolean setFirstOut = false;
                boolean wasRemoved = false;
                // Commands 1 and 7 set wasAdded; outside reordering the fragment becomes last-in
                // only if it is neither added nor hidden yet. Any command not handled here sets no
                // flag, so only the state lookup below happens.
                if (command == 1 || command == 7) {
                    setLastIn = !isReordered && !fragment.mAdded && !fragment.mHidden;
                    wasAdded = true;
                } else if (command == 5) {
                    if (isReordered) {
                        setLastIn = fragment.mHiddenChanged && !fragment.mHidden && fragment.mAdded;
                    } else {
                        setLastIn = fragment.mHidden;
                    }
                    wasAdded = true;
                } else if (command == 4) {
                    if (isReordered) {
                        setFirstOut = fragment.mHiddenChanged && fragment.mAdded && fragment.mHidden;
                    } else {
                        setFirstOut = fragment.mAdded && !fragment.mHidden;
                    }
                    wasRemoved = true;
                } else if (command == 3 || command == 6) {
                    setFirstOut = !isReordered && fragment.mAdded && !fragment.mHidden;
                    wasRemoved = true;
                }
                TransitionState state = (TransitionState) containers.get(containerId);
                // A TransitionState is created only when there is a fragment to record, so
                // untouched containers never appear in containers.
                if (setLastIn) {
                    if (state == null) {
                        state = new TransitionState();
                        containers.put(containerId, state);
                    }
                    state.lastIn = fragment;
                }
                if (!isReordered && wasAdded) {
                    // A fragment added after being recorded as first-out in this container is no
                    // longer leaving, so firstOut is cleared.
                    if (state != null && state.firstOut == fragment) {
                        state.firstOut = null;
                    }
                    FragmentManager manager = record.manager;
                    // Outside reordering, an added fragment below state 1 is made active and moved
                    // to state 1 at once when the manager is at state 1 or higher and the record
                    // does not allow reordering.
                    if (fragment.mState < 1 && manager.mCurState >= 1 && !record.reorderingAllowed) {
                        manager.makeActive(fragment);
                        manager.moveToState(1, fragment);
                    }
                }
                // firstOut keeps the earliest leaving fragment: if A is removed and then B,
                // firstOut stays A.
                if (setFirstOut && (state == null || state.firstOut == null)) {
                    if (state == null) {
                        state = new TransitionState();
                        containers.put(containerId, state);
                    }
                    state.firstOut = fragment;
                }
                // Likewise, a removed fragment that was last-in no longer counts as entering, so
                // lastIn is cleared.
                if (!isReordered && wasRemoved && state != null && state.lastIn == fragment) {
                    state.lastIn = null;
                }
            }
        }
    }
}
