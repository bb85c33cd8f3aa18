// Stand-in for androidx.fragment.app.Fragment: a fragment with a lifecycle, moved through its states by its FragmentManager.
package androidx.fragment.app;

import android.content.Intent;
import android.os.Bundle;

import java.util.UUID;

import unnamed.FragmentHostState;
import unnamed.LifecycleRegistry;

public class Fragment {
    /** mState: 0 initializing, 1 created, 2 activity created, 3 started, 4 resumed. */
    public int b;
    /** mAdded. */
    public boolean k;
    /** mHidden. */
    public boolean y;
    /** mHiddenChanged. */
    public boolean H;
    /** mContainerId. */
    public int w;
    /** mHost, set while attached. */
    public FragmentHostState s;
    /** mLifecycleRegistry. */
    public final LifecycleRegistry K = new LifecycleRegistry(this);
    public String who = UUID.randomUUID().toString();
    public String tag;
    /** The manager that holds this fragment. */
    public FragmentManager parentManager;
    FragmentManager childManager;

    /** getChildFragmentManager. */
    public final FragmentManager g() {
        if (childManager == null) {
            if (s == null) {
                throw new IllegalStateException("Fragment " + this + " has not been attached yet.");
            }
            childManager = new FragmentManager();
            childManager.b(s, s, this);
            childManager.p(b);
        }
        return childManager;
    }

    /** onActivityResult: a fragment that asks for results overrides it. */
    public void l(int requestCode, int resultCode, Intent data) {
    }

    /** performConfigurationChanged. */
    public void w() {
        for (Fragment child : childFragments()) {
            child.w();
        }
    }

    /** performLowMemory. */
    public void x() {
        for (Fragment child : childFragments()) {
            child.x();
        }
    }

    /** performMultiWindowModeChanged. */
    public void y() {
        for (Fragment child : childFragments()) {
            child.y();
        }
    }

    /** performPictureInPictureModeChanged. */
    public void z() {
        for (Fragment child : childFragments()) {
            child.z();
        }
    }

    /** getEnterTransition: none is ever set here. */
    public Object C() {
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
            for (Object child : childManager.c.C()) {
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
