/*
 * Hands the remote binder and interface descriptor straight to BinderProxy and adds nothing else.
 */
package unnamed;

import android.os.IBinder;

/** The proxy of a Play services client's bound service. */
public final class ServiceProxy extends BinderProxy {
    public ServiceProxy(IBinder remote, String descriptor) {
        super(remote, descriptor);
    }
}
