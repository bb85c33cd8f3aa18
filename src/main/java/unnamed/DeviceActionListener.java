/*
 * Acts as both steps of a device revocation: the kind-1 instance opens the
 * confirm-and-authenticate dialog and passes it an ActionTask and a kind-0 copy of itself, which
 * sends the request once the user has confirmed and authenticated.
 */
package unnamed;

import com.brariza.mobile.MainActivity;

import kotlin.Unit;

/**
 * The revoke button of an active managed device (kind 1) asks to confirm and authenticate, then
 * sends the revocation (kind 0) and refreshes the device list.
 */
public final class DeviceActionListener implements Action {
    public final MainActivity activity;
    public final DeviceInfo device;
    public final byte kind;

    public DeviceActionListener(MainActivity activity, DeviceInfo device, byte kind) {
        this.activity = activity;
        this.device = device;
        this.kind = kind;
    }

    @Override
    public final Object call() {
        try {
            // Any kind other than 1 sends the revocation, and the response is returned rendered
            // with toString(2).
            if (kind == 1) {
                activity.confirmAndAuthenticate("管理端末を失効しますか？",
                        "「" + device.name + "」の管理端末証明書を失効させます。失効した端末は再登録するまで操作できません。",
                        "管理端末の失効", new ActionTask(activity, (byte) 19), new DeviceActionListener(activity, device, (byte) 0));
                return Unit.INSTANCE;
            }
            // The id goes into the path, so it must be a canonical UUID like the other ids sent there.
            return activity.control.postControl("/api/v1/devices/" + ControlClient.validateUuid(device.id, "端末ID") + "/revoke")
                    .toString(2);
        } catch (Throwable thrown) {
            // Errors from the dialog or the request reach the caller unchanged.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so checked exceptions escape without
        // a throws clause; the cast does nothing at runtime.
        throw (T) thrown;
    }
}
