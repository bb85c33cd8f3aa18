/*
 * Uses the opposite numbering from the status map, so a case number must be read against the array
 * it came from.
 */
package unnamed;

/**
 * Branch numbers for the enrollment buttons: 1 is a draft waiting to be resent, 2 is a submitted
 * request waiting for approval.
 */
public final class EnrollmentSwitch {
    public static final int[] $SwitchMap$unnamed$EnrollmentPhase = new int[EnrollmentPhase.values().length];

    static {
        $SwitchMap$unnamed$EnrollmentPhase[EnrollmentPhase.DRAFT.ordinal()] = 1;
        $SwitchMap$unnamed$EnrollmentPhase[EnrollmentPhase.SESSION.ordinal()] = 2;
    }
}
