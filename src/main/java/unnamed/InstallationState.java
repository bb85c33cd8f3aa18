/*
 * Immutable value holding an installation's ID, an optional bound key alias, an idempotency key
 * and a synced flag. Equality and hashing cover all four fields, and copy derives a changed state
 * while always keeping the installation ID.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

public final class InstallationState {
    public final String installationId;
    public final String boundKeyAlias;
    public final String idempotencyKey;
    public final boolean synced;
    public InstallationState(String installationId, String boundKeyAlias, String idempotencyKey, boolean synced) {
        this.installationId = installationId;
        this.boundKeyAlias = boundKeyAlias;
        this.idempotencyKey = idempotencyKey;
        this.synced = synced;
    }
    @Override
    public final boolean equals(Object object) {
        if (this != object) {
            if (object instanceof InstallationState) {
                InstallationState other = (InstallationState)object;
                // Only boundKeyAlias is compared null-safely, so installationId and idempotencyKey
                // are expected to be non-null here and in hashCode.
                if (this.installationId.equals(other.installationId) && Intrinsics.areEqual(this.boundKeyAlias, other.boundKeyAlias) && this.idempotencyKey.equals(other.idempotencyKey) && this.synced == other.synced) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }
    // Bits of mask select which arguments fall back to the state's current values.
    public static InstallationState copy(InstallationState state, String boundKeyAlias, String idempotencyKey, boolean synced, int mask) {
        // The installation ID is never replaced, and synced always comes from the argument
        // whatever the mask holds. For example, mask 6 keeps both alias and key and changes only
        // synced.
        String installationId = state.installationId;
        String alias = (mask & 2) != 0 ? state.boundKeyAlias : boundKeyAlias;
        String key = (mask & 4) != 0 ? state.idempotencyKey : idempotencyKey;
        return new InstallationState(installationId, alias, key, synced);
    }
    @Override
    public final int hashCode() {
        int hash = this.installationId.hashCode() * 31;
        String alias = this.boundKeyAlias;
        // A null alias contributes 0, matching the null-safe alias comparison in equals.
        int aliasHash = alias != null ? alias.hashCode() : 0;
        int combined = ValueUtils.hashWith((hash + aliasHash) * 31, 31, this.idempotencyKey);
        return Boolean.hashCode(this.synced) + combined;
    }
    @Override
    public final String toString() {
        return "State(installationId=" + this.installationId + ", boundKeyAlias=" + this.boundKeyAlias + ", idempotencyKey=" + this.idempotencyKey + ", synced=" + this.synced + ")";
    }
}
