/*
 * The constants give the drawer order; ENTRIES wraps values() in an EnumEntries list, so each
 * position in it equals the constant's ordinal.
 */
package unnamed;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * The screen's pages. The order is the drawer order, and MainActivity picks each drawer icon by
 * ordinal, so a new constant needs a case there.
 */
public enum Page {
    SERVER_STATUS,
    PERFORMANCE,
    SERVICES,
    REFERENCE,
    ENROLLMENTS,
    DEVICES,
    SERVER_ACTIONS,
    OPERATIONS,
    DEVICE_STATUS,
    APP_UPDATE,
    CODEX_NOTIFICATIONS,
    DEVICE_ENROLLMENT;

    public static final EnumEntries<Page> ENTRIES = EnumEntriesKt.enumEntries(values());
}
