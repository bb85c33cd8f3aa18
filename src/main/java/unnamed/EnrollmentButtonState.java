/*
 * Carries the enabled state of every enrollment control as one immutable value, so the screen sets
 * all its buttons from a single computed result.
 */
package unnamed;

/**
 * Which enrollment controls are enabled, and whether the start button reads as a resend.
 */
public final class EnrollmentButtonState {
    public final boolean inputsEnabled;
    public final boolean startEnabled;
    public final boolean pollEnabled;
    public final boolean discardEnabled;
    /**
     * When true, the start button is labeled as a resend of the stored draft.
     */
    public final boolean resend;

    public EnrollmentButtonState(boolean inputsEnabled, boolean startEnabled, boolean pollEnabled, boolean discardEnabled,
            boolean resend) {
        this.inputsEnabled = inputsEnabled;
        this.startEnabled = startEnabled;
        this.pollEnabled = pollEnabled;
        this.discardEnabled = discardEnabled;
        this.resend = resend;
    }
}
