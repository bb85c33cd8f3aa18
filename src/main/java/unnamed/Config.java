package unnamed;

/**
 * A configuration that ConfigHolder keeps once it is assigned.
 */
public interface Config {
}
