package unnamed;

/** Builds a component, taking its dependencies from the container. */
public interface ComponentFactory {
    Object create(FontRequest container);
}
