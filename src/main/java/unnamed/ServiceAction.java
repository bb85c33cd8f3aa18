/*
 * A plain holder naming a server, a service on it and an action, stored as passed; no equals or
 * hashCode is defined.
 */
package unnamed;

/**
 * An action the app offers on a service of a server, e.g. main / mysql / restart.
 */
public final class ServiceAction {
    public final String server;
    public final String service;
    public final String action;

    public ServiceAction(String server, String service, String action) {
        this.server = server;
        this.service = service;
        this.action = action;
    }
}
