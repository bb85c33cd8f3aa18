/*
 * Static helpers only. views is a WeakHashMap, so an entry goes away once its view is no longer
 * strongly reachable.
 */
package unnamed;

import android.view.View;

import java.util.WeakHashMap;

/** View helpers for fragment transitions: per-view state kept weakly, and a view's transition name. */
public abstract class ViewRegistry {
    public static final WeakHashMap views = new WeakHashMap();

    public static String transitionName(View view) {
        return view.getTransitionName();
    }
}
