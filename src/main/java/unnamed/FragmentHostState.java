/*
 * Bundles what fragment code needs from its activity: the activity, a main-thread handler, a
 * fragment manager and the prompt fragment currently shown. Its ContainerLookup side answers view
 * queries straight from the activity window.
 */
package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;

import androidx.fragment.app.FragmentManager;

/**
 * The activity side of the fragment host: its activity, its fragment manager, the handler that
 * runs committed transactions, and the prompt fragment it currently shows (authFragment).
 */
public final class FragmentHostState implements ContainerLookup {
    public final Activity hostActivity;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final FragmentManager fragmentManager = new FragmentManager();
    public AuthFragment authFragment;

    public FragmentHostState(Activity activity) {
        this.hostActivity = activity;
    }

    @Override
    public boolean hasView() {
        Window window = hostActivity.getWindow();
        // peekDecorView returns null until the window's decor exists. Unlike getDecorView, it does
        // not create the decor, so this check has no side effect.
        return window != null && window.peekDecorView() != null;
    }

    @Override
    public View findView(int id) {
        // Returns null when no view with that id is in the activity's hierarchy.
        return hostActivity.findViewById(id);
    }
}
