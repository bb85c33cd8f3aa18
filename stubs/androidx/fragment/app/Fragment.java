// Stand-in for androidx.fragment.app.Fragment: a fragment with a lifecycle, moved through its states by its FragmentManager.
package androidx.fragment.app;

import android.content.Intent;
import android.os.Bundle;

import java.util.UUID;

import unnamed.FragmentHostState;
import unnamed.LifecycleRegistry;

public class Fragment {
    /** mState: 0 initializing, 1 created, 2 activity created, 3 started, 4 resumed. */
    public int mState;
    /** mAdded. */
    public boolean mAdded;
    /** mHidden. */
    public boolean mHidden;
    /** mHiddenChanged. */
    public boolean mHiddenChanged;
    /** mContainerId. */
    public int mContainerId;
    /** mHost, set while attached. */
    public FragmentHostState mHost;
    /** mLifecycleRegistry. */
    public final LifecycleRegistry mLifecycleRegistry = new LifecycleRegistry(this);
    public String who = UUID.randomUUID().toString();
    public String tag;
    /** The manager that holds this fragment. */
    public FragmentManager parentManager;
    FragmentManager childManager;

    /** getChildFragmentManager. */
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

    /** onActivityResult: a fragment that asks for results overrides it. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** performConfigurationChanged. */
    public void performConfigurationChanged() {
        for (Fragment child : childFragments()) {
            child.performConfigurationChanged();
        }
    }

    /** performLowMemory. */
    public void performLowMemory() {
        for (Fragment child : childFragments()) {
            child.performLowMemory();
        }
    }

    /** performMultiWindowModeChanged. */
    public void performMultiWindowModeChanged() {
        for (Fragment child : childFragments()) {
            child.performMultiWindowModeChanged();
        }
    }

    /** performPictureInPictureModeChanged. */
    public void performPictureInPictureModeChanged() {
        for (Fragment child : childFragments()) {
            child.performPictureInPictureModeChanged();
        }
    }

    /** getEnterTransition: none is ever set here. */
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
