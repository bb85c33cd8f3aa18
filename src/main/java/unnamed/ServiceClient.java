/*
 * The abstract base of a bound Play services client. Subclasses supply the service proxy, the
 * minimum version and the remote-service request. scopes and failureHandler are mutable fields
 * that whoever builds the client fills in.
 */
package unnamed;

import java.util.Set;

/** A client of a Play services service: the bound service proxy and how a failed connection is reported. */
public abstract class ServiceClient {
    public Set scopes;
    public ProviderHolder failureHandler;

    /** The service proxy once connected. */
    public abstract Object getService();

    /** The lowest Play services version this client works with. */
    public abstract int getMinApkVersion();

    /** Asks the bound service for the remote service with these scopes. */
    public abstract void getRemoteService(Object accessor, Set scopes);
}
