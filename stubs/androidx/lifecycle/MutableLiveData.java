// Stand-in for androidx.lifecycle.MutableLiveData: a value whose changes reach observers whose lifecycle is at least STARTED.
package androidx.lifecycle;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Iterator;

import unnamed.LifecycleRegistry;
import unnamed.LifecycleState;
import unnamed.ValueObserver;

public class MutableLiveData {
    private final ArrayList<Object[]> observers = new ArrayList<>();

    /** Observers added here see the values set afterwards; one whose lifecycle is destroyed is dropped. */
    public void observe(LifecycleRegistry lifecycle, ValueObserver observer) {
        if (lifecycle.state != LifecycleState.DESTROYED) {
            observers.add(new Object[]{lifecycle, observer});
        }
    }

    public void setValue(Object newValue) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Cannot invoke setValue on a background thread");
        }
        Iterator<Object[]> iterator = new ArrayList<>(observers).iterator();
        while (iterator.hasNext()) {
            Object[] entry = iterator.next();
            // An observer below STARTED misses this value for good; the library keeps it and
            // delivers it once that lifecycle reaches STARTED.
            LifecycleState state = ((LifecycleRegistry) entry[0]).state;
            if (state == LifecycleState.DESTROYED) {
                observers.remove(entry);
            } else if (state.compareTo(LifecycleState.STARTED) >= 0) {
                ((ValueObserver) entry[1]).onChanged(newValue);
            }
        }
    }

    public void postValue(Object newValue) {
        new Handler(Looper.getMainLooper()).post(() -> setValue(newValue));
    }
}
