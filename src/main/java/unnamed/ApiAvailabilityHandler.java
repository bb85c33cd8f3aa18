/*
 * Handler that, on message 1, asks ApiAvailability for the app context's availability status and
 * shows an error notification with a resolution intent for a few statuses; any other message is
 * only logged.
 */
package unnamed;

import android.content.Context;
import android.os.Looper;
import android.os.Message;
import android.util.Log;


public final class ApiAvailabilityHandler extends BaseHandler {

    public final ApiAvailability apiAvailability;
    public final Context appContext;

    public ApiAvailabilityHandler(ApiAvailability apiAvailability, Context context) {
        // Binds to the calling thread's looper, or to the main looper when that thread has none.
        super(Looper.myLooper() == null ? Looper.getMainLooper() : Looper.myLooper(), (byte) 0);
        this.apiAvailability = apiAvailability;
        this.appContext = context.getApplicationContext();
    }

    @Override
    public final void handleMessage(Message message) {
        int what = message.what;
        if (what != 1) {
            // Presizes the builder because 39 is the length of the fixed prefix, so what 42 gives
            // a capacity of 41.
            int length = String.valueOf(what).length();
            Log.w("GoogleApiAvailability",
                    new StringBuilder(length + 39).append("Don't know how to handle this message: ").append(what)
                    .toString());
            return;
        }
        int status = this.apiAvailability.getAvailabilityStatus(this.appContext, PlayServicesVersion.versionCode);
        // Only statuses 1, 2, 3 and 9 produce a notification; every other status returns without
        // doing anything.
        if (status == 1 || status == 2 || status == 3 || status == 9) {
            this.apiAvailability.showErrorNotification(this.appContext, status, this.apiAvailability.getErrorResolutionIntent(status, this.appContext, "n"));
        }
    }
}
