// Stand-in for androidx.fragment.app.FragmentManager: adds, finds, removes and moves fragments through their states; saves and restores them.
package androidx.fragment.app;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;

import unnamed.ContainerLookup;
import unnamed.FragmentHostState;
import unnamed.FragmentTransaction;
import unnamed.FragmentTransitions;
import unnamed.LifecycleEvent;
import unnamed.SavedFragments;
import unnamed.TransitionOp;

public class FragmentManager {
    public final FragmentStore mFragmentStore = new FragmentStore();
    public boolean mStateSaved;
    public boolean mStopped;
    public int mCurState;
    public FragmentHostState mHost;
    public ContainerLookup mContainer;
    private Fragment parent;
    private boolean destroyed;
    private final ArrayList<FragmentTransaction> pendingActions = new ArrayList<>();
    private final Runnable execCommit = () -> execPendingActions(true);

    /** Builds no views itself, since no layout here names a fragment tag. */
    public final LayoutInflater.Factory2 mLayoutInflaterFactory = new LayoutInflater.Factory2() {
        @Override
        public View onCreateView(View parentView, String name, Context context, AttributeSet attrs) {
            return null;
        }

        @Override
        public View onCreateView(String name, Context context, AttributeSet attrs) {
            return null;
        }
    };

    public void attachController(FragmentHostState host, ContainerLookup container, Fragment parentFragment) {
        if (mHost != null) {
            throw new IllegalStateException("Already attached");
        }
        mHost = host;
        mContainer = container;
        parent = parentFragment;
    }

    public boolean isStateSaved() {
        return mStateSaved || mStopped;
    }

    /** Added fragments newest first, then the other active ones. */
    public Fragment findFragmentByTag(String tag) {
        for (int i = mFragmentStore.added.size() - 1; i >= 0; i--) {
            Fragment fragment = mFragmentStore.added.get(i);
            if (tag != null && tag.equals(fragment.tag)) {
                return fragment;
            }
        }
        for (Fragment fragment : mFragmentStore.active.values()) {
            if (tag != null && tag.equals(fragment.tag)) {
                return fragment;
            }
        }
        return null;
    }

    /** Searches child managers too. */
    public Fragment findFragmentByWho(String who) {
        for (Fragment fragment : mFragmentStore.active.values()) {
            if (fragment.who.equals(who)) {
                return fragment;
            }
            if (fragment.childManager != null) {
                Fragment found = fragment.childManager.findFragmentByWho(who);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Queues a committed transaction and schedules it on the host's handler. */
    public void enqueueAction(FragmentTransaction transaction, boolean allowStateLoss) {
        if (!allowStateLoss) {
            if (mHost == null) {
                throw new IllegalStateException(destroyed ? "FragmentManager has been destroyed" : "FragmentManager has not been attached to a host.");
            }
            if (isStateSaved()) {
                throw new IllegalStateException("Can not perform this action after onSaveInstanceState");
            }
        }
        if (mHost == null) {
            return;
        }
        pendingActions.add(transaction);
        mHost.handler.removeCallbacks(execCommit);
        mHost.handler.post(execCommit);
    }

    /** Runs queued transactions, returning whether any ran. */
    public boolean execPendingActions(boolean allowStateLoss) {
        // Checks neither the calling thread nor an attached host, both of which the library checks
        // before running transactions.
        if (!allowStateLoss && isStateSaved()) {
            throw new IllegalStateException("Can not perform this action after onSaveInstanceState");
        }
        if (pendingActions.isEmpty()) {
            return false;
        }
        ArrayList<FragmentTransaction> records = new ArrayList<>(pendingActions);
        pendingActions.clear();
        if (mHost != null) {
            mHost.handler.removeCallbacks(execCommit);
        }
        ArrayList<Boolean> isPop = new ArrayList<>();
        for (int i = 0; i < records.size(); i++) {
            isPop.add(Boolean.FALSE);
        }
        FragmentTransitions.executeTransitions(this, records, isPop, 0, records.size(), false);
        ArrayList<Fragment> touched = new ArrayList<>();
        for (FragmentTransaction record : records) {
            // Only commands 1 and 3 change the added list here; any other command just re-moves
            // the fragment to its current target state, whereas the library also applies replace,
            // hide, show, detach and attach.
            for (Object item : record.ops) {
                TransitionOp op = (TransitionOp) item;
                Fragment fragment = op.fragment;
                if (op.command == 1) {
                    if (mFragmentStore.added.contains(fragment)) {
                        throw new IllegalStateException("Fragment already added: " + fragment);
                    }
                    makeActive(fragment);
                    mFragmentStore.added.add(fragment);
                    fragment.mAdded = true;
                } else if (op.command == 3) {
                    mFragmentStore.added.remove(fragment);
                    fragment.mAdded = false;
                }
                touched.add(fragment);
            }
        }
        for (Fragment fragment : touched) {
            moveToState(fragment.mAdded ? mCurState : 0, fragment);
        }
        return true;
    }

    public void makeActive(Fragment fragment) {
        if (!mFragmentStore.active.containsKey(fragment.who)) {
            fragment.parentManager = this;
            mFragmentStore.active.put(fragment.who, fragment);
        }
    }

    /** Steps one state at a time, driving its lifecycle and its children. */
    public void moveToState(int newState, Fragment fragment) {
        // Only onCreate and onDestroy are called, and onCreate always gets null; the library also
        // calls onAttach, onCreateView, onStart, onResume and the rest, and passes any saved
        // state.
        if (fragment.mAdded && newState > mCurState) {
            newState = mCurState;
        }
        while (fragment.mState < newState) {
            switch (fragment.mState) {
                case 0:
                    fragment.mHost = mHost;
                    fragment.parentManager = this;
                    fragment.mLifecycleRegistry.handleLifecycleEvent(LifecycleEvent.ON_CREATE);
                    fragment.mState = 1;
                    fragment.onCreate(null);
                    break;
                case 1:
                    fragment.mState = 2;
                    break;
                case 2:
                    fragment.mLifecycleRegistry.handleLifecycleEvent(LifecycleEvent.ON_START);
                    fragment.mState = 3;
                    break;
                default:
                    fragment.mLifecycleRegistry.handleLifecycleEvent(LifecycleEvent.ON_RESUME);
                    fragment.mState = 4;
                    break;
            }
            if (fragment.childManager != null) {
                fragment.childManager.dispatchStateChange(fragment.mState);
            }
        }
        while (fragment.mState > newState) {
            if (fragment.childManager != null) {
                fragment.childManager.dispatchStateChange(fragment.mState - 1);
            }
            switch (fragment.mState) {
                case 4:
                    fragment.mLifecycleRegistry.handleLifecycleEvent(LifecycleEvent.ON_PAUSE);
                    fragment.mState = 3;
                    break;
                case 3:
                    fragment.mLifecycleRegistry.handleLifecycleEvent(LifecycleEvent.ON_STOP);
                    fragment.mState = 2;
                    break;
                case 2:
                    fragment.mState = 1;
                    break;
                default:
                    fragment.mLifecycleRegistry.handleLifecycleEvent(LifecycleEvent.ON_DESTROY);
                    fragment.onDestroy();
                    fragment.mState = 0;
                    fragment.mHost = null;
                    break;
            }
        }
        if (fragment.mState == 0 && !fragment.mAdded) {
            mFragmentStore.active.remove(fragment.who);
            fragment.parentManager = null;
        }
    }

    /** Moves every active fragment, then runs queued transactions. */
    public void dispatchStateChange(int nextState) {
        mCurState = nextState;
        for (Object fragment : mFragmentStore.getActiveFragments()) {
            moveToState(nextState, (Fragment) fragment);
        }
        execPendingActions(true);
    }

    public void dispatchDestroy() {
        destroyed = true;
        execPendingActions(true);
        dispatchStateChange(0);
        mHost = null;
        mContainer = null;
        parent = null;
    }

    /** No fragment here has an options menu. */
    public boolean dispatchCreateOptionsMenu() {
        return false;
    }

    public boolean dispatchContextItemSelected() {
        return false;
    }

    public boolean dispatchOptionsItemSelected() {
        return false;
    }

    public boolean dispatchPrepareOptionsMenu() {
        return false;
    }

    /** Nothing to close, for the same reason. */
    public void dispatchOptionsMenuClosed() {
    }

    public void dump(String prefix, FileDescriptor descriptor, PrintWriter writer, String[] args) {
        writer.print(prefix);
        writer.println("Active Fragments: " + mFragmentStore.active.size() + ", added: " + mFragmentStore.added.size() + ", state " + mCurState + (parent != null ? ", parent " + parent : ""));
        for (Fragment fragment : mFragmentStore.active.values()) {
            writer.print(prefix);
            writer.println("  " + fragment + " state=" + fragment.mState + " added=" + fragment.mAdded);
        }
    }

    /** Null when no fragment is active. */
    public SavedFragments saveAllState() {
        // Stores only these identity fields per fragment; the library also runs each fragment's
        // onSaveInstanceState and keeps its arguments and back stack.
        execPendingActions(true);
        mStateSaved = true;
        if (mFragmentStore.active.isEmpty()) {
            return null;
        }
        ArrayList<Bundle> states = new ArrayList<>();
        for (Fragment fragment : mFragmentStore.active.values()) {
            Bundle state = new Bundle();
            state.putString("class", fragment.getClass().getName());
            state.putString("who", fragment.who);
            state.putString("tag", fragment.tag);
            state.putInt("container", fragment.mContainerId);
            state.putBoolean("added", fragment.mAdded);
            states.add(state);
        }
        return new SavedFragments(states);
    }

    /** Recreates the saved fragments through their no-argument constructors. */
    public void restoreSaveState(Parcelable parcelable) {
        if (parcelable == null) {
            return;
        }
        for (Bundle state : ((SavedFragments) parcelable).states) {
            try {
                Fragment fragment = (Fragment) Class.forName(state.getString("class"), true, Fragment.class.getClassLoader()).getConstructor().newInstance();
                fragment.who = state.getString("who");
                fragment.tag = state.getString("tag");
                fragment.mContainerId = state.getInt("container");
                makeActive(fragment);
                if (state.getBoolean("added")) {
                    fragment.mAdded = true;
                    mFragmentStore.added.add(fragment);
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Unable to instantiate fragment " + state.getString("class"), e);
            }
        }
    }
}
