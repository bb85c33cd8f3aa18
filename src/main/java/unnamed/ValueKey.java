package unnamed;

/**
 * Names a value that can be looked up; MissingValueException reports one that was absent.
 */
public interface ValueKey {
}
