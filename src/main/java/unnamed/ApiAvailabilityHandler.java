package unnamed;

import android.content.Context;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.util.concurrent.atomic.AtomicBoolean;

public final class ApiAvailabilityHandler extends BaseHandler {

    public final ApiAvailability apiAvailability;
    public final Context appContext;

    public ApiAvailabilityHandler(ApiAvailability apiAvailability, Context context) {
        // Uses the calling thread's looper, or the main looper when the thread has none, so it can
        // be built on any thread.
        super(Looper.myLooper() == null ? Looper.getMainLooper() : Looper.myLooper(), (byte) 0);
        this.apiAvailability = apiAvailability;
        // Keeps the application context, so no shorter-lived context is held.
        this.appContext = context.getApplicationContext();
    }

    @Override
    public final void handleMessage(Message message) {
        int i = message.what;
        // Only message 1 is handled. Any other message is logged and dropped.
        if (i != 1) {
            int length = String.valueOf(i).length();
            Log.w("GoogleApiAvailability",
                    new StringBuilder(length + 39).append("Don't know how to handle this message: ").append(i)
                    .toString());
            return;
        }
        int c = this.apiAvailability.getAvailabilityStatus(this.appContext, PlayServicesVersion.versionCode);
        AtomicBoolean atomicBoolean = PlayServicesState.initialized;
        // A notification is shown only for results 1, 2, 3 and 9. Every other result is ignored.
        if (c == 1 || c == 2 || c == 3 || c == 9) {
            this.apiAvailability.showErrorNotification(this.appContext, c, this.apiAvailability.getErrorResolutionIntent(c, this.appContext, "n"));
        }
    }
}
