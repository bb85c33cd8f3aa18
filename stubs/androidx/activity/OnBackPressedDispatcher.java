// Stand-in for androidx.activity.OnBackPressedDispatcher: hands Back to the newest enabled callback, else to the fallback.
package androidx.activity;

import java.util.ArrayDeque;
import java.util.Iterator;

import unnamed.Cancellable;
import unnamed.OnBackPressedCallback;
import unnamed.OnBackPressedCancellable;

public final class OnBackPressedDispatcher {
    /** The callbacks, newest last. */
    public final ArrayDeque mOnBackPressedCallbacks = new ArrayDeque();
    private final Runnable fallbackOnBackPressed;

    public OnBackPressedDispatcher(Runnable fallbackOnBackPressed) {
        this.fallbackOnBackPressed = fallbackOnBackPressed;
    }

    /**
     * Returns the registered cancellable, unlike the library's addCallback, which returns void and
     * keeps the cancellable internal.
     */
    public Cancellable addCallback(OnBackPressedCallback callback) {
        mOnBackPressedCallbacks.add(callback);
        OnBackPressedCancellable cancellable = new OnBackPressedCancellable(this, callback);
        callback.cancellables.add(cancellable);
        return cancellable;
    }

    public void onBackPressed() {
        Iterator iterator = mOnBackPressedCallbacks.descendingIterator();
        while (iterator.hasNext()) {
            OnBackPressedCallback callback = (OnBackPressedCallback) iterator.next();
            if (callback.enabled) {
                callback.handleOnBackPressed();
                return;
            }
        }
        if (fallbackOnBackPressed != null) {
            fallbackOnBackPressed.run();
        }
    }
}
