/*
 * An immutable record of seven strings describing one service, set once in the constructor and
 * never parsed or checked here.
 */
package unnamed;

/**
 * One service card: server ("main" or "vpn"), service id, display name, state, systemd active and
 * sub state, and the last run's result.
 */
public final class ServiceStatus {
    public final String server;
    public final String serviceId;
    public final String name;
    public final String status;
    public final String activeState;
    public final String subState;
    public final String result;

    /**
     * All seven parameters are Strings, so swapping two of them, say activeState and subState,
     * still compiles but shows the wrong values.
     */
    public ServiceStatus(String server, String serviceId, String name, String status, String activeState, String subState, String result) {
        this.server = server;
        this.serviceId = serviceId;
        this.name = name;
        this.status = status;
        this.activeState = activeState;
        this.subState = subState;
        this.result = result;
    }
}
