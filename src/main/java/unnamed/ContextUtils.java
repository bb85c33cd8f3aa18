/*
 * Returns a device-protected storage context, reusing the given one when it already is one.
 */
package unnamed;

import android.content.Context;

public abstract class ContextUtils {
    /** A context whose storage can be read before the user unlocks the device. */
    public static Context toSafeContext(Context context) {
        return context.isDeviceProtectedStorage() ? context : context.createDeviceProtectedStorageContext();
    }
}
