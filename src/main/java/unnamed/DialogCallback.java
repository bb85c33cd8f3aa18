/*
 * Chains the steps of a service action: a kind-1 instance shows the confirmation and passes a
 * kind-2 instance as the authenticated step, while a kind-0 instance runs a request together with
 * its result handler. The constructor that is called fixes kind, so first and second always hold
 * the types that the matching branch casts them to.
 */
package unnamed;

import com.brariza.mobile.MainActivity;

import java.util.Locale;

import kotlin.Unit;

/**
 * Steps of an authenticated operation, picked by kind: 0 runs the request after a successful
 * authentication, with its follow-up; 1 is a service button that asks to confirm and authenticate
 * its action; 2 is that service action's request.
 */
public final class DialogCallback implements Action {
    public final MainActivity activity;
    /**
     * Holds the result handler for kind 0 and the ServiceAction for kinds 1 and 2.
     */
    public final Object first;
    /**
     * Holds the request for kind 0, the action label for kind 1 and null for kind 2.
     */
    public final Object second;
    public final byte kind;

    public DialogCallback(MainActivity activity, Action onResult, Action request) {
        this.activity = activity;
        this.first = onResult;
        this.second = request;
        this.kind = 0;
    }

    public DialogCallback(ServiceAction action, MainActivity activity, String label) {
        this.activity = activity;
        this.first = action;
        this.second = label;
        this.kind = 1;
    }

    public DialogCallback(MainActivity activity, ServiceAction action) {
        this.activity = activity;
        this.first = action;
        this.second = null;
        this.kind = 2;
    }

    @Override
    public final Object call() {
        try {
            switch (kind) {
                case 0:
                    // The result handler is kept (no bit 1), the title is the default one and local
                    // network access is required.
                    MainActivity.runTask(activity, (Action) first, null, (Action) second, 6);
                    return Unit.INSTANCE;
                case 1: {
                    ServiceAction action = (ServiceAction) first;
                    String label = (String) second;
                    // Locale.ROOT keeps the upper-casing of the server name independent of the
                    // device language; for server ab and service web, the target reads AB / web.
                    String target = action.server.toUpperCase(Locale.ROOT) + " / " + action.service;
                    MainActivity.confirmWithAuth(activity, target + " を" + label + "しますか？",
                            target + " の" + label + "を実行します。", action.service + "の" + label,
                            new DialogCallback(activity, action));
                    return Unit.INSTANCE;
                }
                // Kind 2 posts to /api/v1/nodes/{server}/services/{service}/{action} and returns
                // the response rendered with toString(2).
                default: {
                    ServiceAction action = (ServiceAction) first;
                    return activity.control.postControl("/api/v1/nodes/" + action.server + "/services/" + action.service + "/"
                            + action.action).toString(2);
                }
            }
        } catch (Throwable thrown) {
            // Failures propagate unchanged, checked ones included.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
