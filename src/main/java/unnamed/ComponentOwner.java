package unnamed;

/** Hands out the app's components by type. */
public interface ComponentOwner {
    Object get(Class type);
}
