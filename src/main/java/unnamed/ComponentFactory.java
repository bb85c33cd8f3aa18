/*
 * create receives the container, so dependencies are fetched during construction.
 */
package unnamed;

/** Builds one component instance, taking its dependencies from the container. */
public interface ComponentFactory {
    Object create(ComponentContainer container);
}
