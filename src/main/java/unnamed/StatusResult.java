/*
 * Holds a state and a message as an immutable pair with value equality and a readable toString.
 */
package unnamed;

public final class StatusResult {
    public final String message;
    public final String state;

    public StatusResult(String state, String message) {
        this.state = state;
        this.message = message;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof StatusResult)) {
            return false;
        }
        StatusResult other = (StatusResult) obj;
        // Both fields must be non-null, because equals and hashCode dereference them.
        return this.state.equals(other.state) && this.message.equals(other.message);
    }

    @Override
    public final int hashCode() {
        // Computed as 31 times the state hash plus the message hash, using the same two fields
        // that equals compares.
        return this.message.hashCode() + (this.state.hashCode() * 31);
    }

    @Override
    public final String toString() {
        // For state "ok" and message "done" this gives Result(state=ok, message=done).
        return "Result(state=" + this.state + ", message=" + this.message + ")";
    }
}
