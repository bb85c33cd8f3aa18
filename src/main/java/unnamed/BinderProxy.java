/*
 * Holds a remote IBinder and its interface descriptor, both fixed at construction.
 */
package unnamed;

import android.os.IBinder;

/** A proxy of a remote binder interface: its descriptor and the remote binder. */
public class BinderProxy {
    public final IBinder remote;
    public final String descriptor;

    public BinderProxy(IBinder remote, String descriptor) {
        this.remote = remote;
        this.descriptor = descriptor;
    }
}
