/*
 * Holds one origin string exactly as given; the constructor neither checks nor normalises it.
 */
package unnamed;

/**
 * A server origin as ApiUtils.parseOrigin normalises it: https scheme, host and optional port, no
 * path, e.g. "https://control.example".
 */
public final class ServerEndpoint {
    public final String origin;

    public ServerEndpoint(String origin) {
        this.origin = origin;
    }
}
