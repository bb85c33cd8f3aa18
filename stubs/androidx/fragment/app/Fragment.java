// Stand-in for androidx.fragment.app.Fragment: a fragment with a lifecycle, moved through its states by its FragmentManager.
package androidx.fragment.app;

import android.content.Intent;
import android.os.Bundle;

import java.util.UUID;

import unnamed.FragmentHostState;
import unnamed.LifecycleRegistry;

public class Fragment {
    /** The state: 0 initializing, 1 created, 2 activity created, 3 started, 4 resumed. */
    public int mState;
    public boolean mAdded;
    public boolean mHidden;
    public boolean mHiddenChanged;
    public int mContainerId;
    /** The host, set while attached. */
    public FragmentHostState mHost;
    public final LifecycleRegistry mLifecycleRegistry = new LifecycleRegistry(this);
    public String who = UUID.randomUUID().toString();
    public String tag;
    /** The manager that holds this fragment. */
    public FragmentManager parentManager;
    FragmentManager childManager;

    public final FragmentManager getChildFragmentManager() {
        if (childManager == null) {
            if (mHost == null) {
                throw new IllegalStateException("Fragment " + this + " has not been attached yet.");
            }
            childManager = new FragmentManager();
            childManager.attachController(mHost, mHost, this);
            childManager.dispatchStateChange(mState);
        }
        return childManager;
    }

    /** A fragment that asks for results overrides it. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Takes no Configuration and calls no onConfigurationChanged; the library passes the new
     * Configuration and delivers it to this fragment as well as to its children.
     */
    public void performConfigurationChanged() {
        for (Fragment child : childFragments()) {
            child.performConfigurationChanged();
        }
    }

    /**
     * Unlike the library, onLowMemory is never called here; only the children are walked.
     */
    public void performLowMemory() {
        for (Fragment child : childFragments()) {
            child.performLowMemory();
        }
    }

    public void performMultiWindowModeChanged() {
        for (Fragment child : childFragments()) {
            child.performMultiWindowModeChanged();
        }
    }

    public void performPictureInPictureModeChanged() {
        for (Fragment child : childFragments()) {
            child.performPictureInPictureModeChanged();
        }
    }

    /** None is ever set here. */
    public Object getEnterTransition() {
        return null;
    }

    /** Called when the fragment reaches CREATED. */
    public void onCreate(Bundle savedInstanceState) {
    }

    /** Called when the fragment is destroyed. */
    public void onDestroy() {
    }

    private java.util.List<Fragment> childFragments() {
        java.util.ArrayList<Fragment> children = new java.util.ArrayList<>();
        if (childManager != null) {
            for (Object child : childManager.mFragmentStore.getActiveFragments()) {
                if (child != null) {
                    children.add((Fragment) child);
                }
            }
        }
        return children;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" + who + (tag != null ? " tag=" + tag : "") + "}";
    }
}
