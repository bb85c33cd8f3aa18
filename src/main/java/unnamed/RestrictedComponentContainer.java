/*
 * Every get goes straight to the owning container; component is kept for callers but not consulted
 * by the lookup.
 */
package unnamed;

/** The container a component's factory sees: the component being built and the owner it asks for dependencies. */
public final class RestrictedComponentContainer implements ComponentContainer {
    public final ComponentDescriptor component;
    public final ComponentOwner container;

    public RestrictedComponentContainer(ComponentDescriptor component, ComponentOwner container) {
        this.component = component;
        this.container = container;
    }

    @Override
    public Object get(QualifiedType type) {
        return container.get(type);
    }
}
