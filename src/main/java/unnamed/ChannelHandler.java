/*
 * Extends ChannelCallback with a handle call that returns a ServerEndpoint, plus release.
 */
package unnamed;

public interface ChannelHandler extends ChannelCallback {
    ServerEndpoint handle(Object template, RequestContext requestingTethers);

    void release(Object tunnel);
}
