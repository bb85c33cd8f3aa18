/*
 * A one-method callback fired after the action mode's menu is dismissed.
 */
package unnamed;

/**
 * The context view's overflow presenter, told when the action mode's menu closed so it can show
 * the overflow again.
 */
public interface ActionViewCallback {
    void onDismissed();
}
