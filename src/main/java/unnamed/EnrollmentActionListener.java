/*
 * Drives an enrollment decision in two steps: the kind-0 or kind-1 instance opens the
 * confirm-and-authenticate dialog and passes it an ActionTask and a kind-2 or kind-3 copy of
 * itself, which sends the decision after the user authenticates.
 */
package unnamed;

import com.brariza.mobile.MainActivity;

import kotlin.Unit;

/**
 * Approve (kind 0) and deny (kind 1) buttons of a pending enrollment request: each asks to confirm
 * and authenticate, then sends its request (kinds 2 and 3). Approval refreshes the request and
 * device lists afterwards, denial the request list.
 */
public final class EnrollmentActionListener implements Action {
    public final MainActivity activity;
    public final EnrollmentInfo info;
    public final byte kind;

    public EnrollmentActionListener(MainActivity activity, EnrollmentInfo info, byte kind) {
        this.activity = activity;
        this.info = info;
        this.kind = kind;
    }

    @Override
    public final Object call() {
        try {
            switch (kind) {
                case 0:
                    activity.confirmAndAuthenticate("登録申請を承認しますか？",
                            "「" + info.name + "」（" + info.deviceType + "）を管理端末として登録します。", "登録申請の承認",
                            new ActionTask(activity, (byte) 18), new EnrollmentActionListener(activity, info, (byte) 2));
                    return Unit.INSTANCE;
                case 1:
                    activity.confirmAndAuthenticate("登録申請を拒否しますか？", "「" + info.name + "」の登録申請を拒否します。",
                            "登録申請の拒否", new ActionTask(activity, (byte) 17), new EnrollmentActionListener(activity, info, (byte) 3));
                    return Unit.INSTANCE;
                default:
                    // Kind 2 approves (true) and kind 3 denies (false); any other kind also lands
                    // here and is sent as a denial. The response is returned rendered with
                    // toString(2).
                    return activity.control.approveOrDeny(info.id, kind == 2).toString(2);
            }
        } catch (Throwable thrown) {
            // Errors from the dialog or the request reach the caller unchanged, checked ones
            // included.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
