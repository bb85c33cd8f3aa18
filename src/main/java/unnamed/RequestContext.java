package unnamed;

/**
 * What a ChannelHandler is told about the request it handles.
 */
public interface RequestContext {
}
