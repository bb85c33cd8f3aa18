/*
 * Resolves container views by id; hasView reports whether a view is present.
 */
package unnamed;

import android.view.View;

/** Where fragments' container views are looked up. */
public interface ContainerLookup {
    boolean hasView();

    View findView(int id);
}
