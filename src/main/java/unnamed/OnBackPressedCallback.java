/*
 * Subclasses supply the Back action; enabled is a plain mutable field, and cancellables is a
 * copy-on-write list, so it can be iterated while handles are added or removed.
 */
package unnamed;

import java.util.concurrent.CopyOnWriteArrayList;

/** A Back handler added to an OnBackPressedDispatcher; only an enabled one is called. */
public abstract class OnBackPressedCallback {
    public boolean enabled;
    public final CopyOnWriteArrayList<Cancellable> cancellables = new CopyOnWriteArrayList<>();

    public OnBackPressedCallback(boolean enabled) {
        this.enabled = enabled;
    }

    public abstract void handleOnBackPressed();
}
