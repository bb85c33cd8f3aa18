/*
 * Maps each phase's ordinal to a case number; the static initializer fills the entries, and any
 * phase not listed keeps 0, the default branch.
 */
package unnamed;

/**
 * Branch numbers for the enrollment status text: 1 is a submitted request waiting for approval or
 * its certificate, 2 is a draft waiting to be resent.
 */
public final class EnrollmentStatusSwitch {
    public static final int[] $SwitchMap$unnamed$EnrollmentPhase = new int[EnrollmentPhase.values().length];

    static {
        $SwitchMap$unnamed$EnrollmentPhase[EnrollmentPhase.SESSION.ordinal()] = 1;
        $SwitchMap$unnamed$EnrollmentPhase[EnrollmentPhase.DRAFT.ordinal()] = 2;
    }
}
