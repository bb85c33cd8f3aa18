package unnamed;

/** The container a component's factory sees: the component being built and the owner it asks for dependencies. */
public final class FontRequest implements ComponentOwner {
    public final ComponentRegistry component;
    public final ComponentOwner container;

    public FontRequest(ComponentRegistry component, ComponentOwner container) {
        this.component = component;
        this.container = container;
    }

    @Override
    public Object get(Class type) {
        return container.get(type);
    }
}
