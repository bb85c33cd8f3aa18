/*
 * Adds no message handling of its own, so messages get Handler's default handling and callbacks
 * run on the looper's thread.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * A Handler bound to the given looper; the kind byte only picks this constructor.
 */
public class BaseHandler extends Handler {
    public BaseHandler(Looper looper, byte kind) {
        super(looper);
    }
}
