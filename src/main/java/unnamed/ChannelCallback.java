package unnamed;

/**
 * Base of the channel callbacks; ChannelHandler adds the handle and release steps.
 */
public interface ChannelCallback {
}
