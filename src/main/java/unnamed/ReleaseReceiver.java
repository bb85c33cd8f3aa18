/*
 * On any broadcast, calls release on every registry in ReceiverRegistry.INSTANCES while holding
 * ReceiverRegistry.LOCK, then unregisters itself from appContext.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.concurrent.atomic.AtomicReference;

public final class ReleaseReceiver extends BroadcastReceiver {
    public final Context appContext;
    public static final AtomicReference receiverRef = new AtomicReference();

    public ReleaseReceiver(Context appContext) {
        this.appContext = appContext;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        synchronized (ReceiverRegistry.LOCK) {
            for (ReceiverRegistry registry : (ReceiverCollection) ReceiverRegistry.INSTANCES.values()) {
                registry.release();
            }
        }
        // Unregistering assumes this receiver was registered on appContext; otherwise Android
        // throws IllegalArgumentException.
        appContext.unregisterReceiver(this);
    }
}
