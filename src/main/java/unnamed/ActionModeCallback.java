/*
 * Forwards an action mode's prepare and destroy calls to its handler.
 */
package unnamed;

/**
 * The callback of an ActionModeImpl. handler is the EnrollmentHandler that wraps the app's
 * android.view.ActionMode.Callback; item clicks go to it directly from ActionModeImpl.
 */
public final class ActionModeCallback {
    public final Object handler;

    public ActionModeCallback(Object handler) {
        this.handler = handler;
    }

    public boolean onPrepareActionMode(ActionModeImpl mode, ActionMenu menu) {
        // handler must be an EnrollmentHandler, or the cast throws ClassCastException.
        return ((EnrollmentHandler) handler).onPrepareActionMode(mode, menu);
    }

    public void onDestroyActionMode(ActionModeImpl mode) {
        ((EnrollmentHandler) handler).onDestroyActionMode(mode);
    }
}
