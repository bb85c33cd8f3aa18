/*
 * Codes are matched by exact, case-sensitive string equality, so any other spelling is not a
 * member.
 */
package unnamed;

import java.util.Set;

import kotlin.collections.SetsKt;

/**
 * API error codes that mean this device's certificate is no longer accepted, so the local
 * identity has to be dropped.
 */
public final class IdentityLossErrors {
    public static final Set<String> codes = SetsKt.setOf(new String[]{"certificate_revoked", "certificate_expired"});
}
