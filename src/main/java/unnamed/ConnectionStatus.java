/*
 * Immutable holder for one connection result code.
 */
package unnamed;

/** The result of a Play services connection: code 0 is success. */
public final class ConnectionStatus {
    public final int code;

    public ConnectionStatus(int code) {
        this.code = code;
    }
}
