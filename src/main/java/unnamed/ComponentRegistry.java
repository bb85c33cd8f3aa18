package unnamed;

/** One registered component: the factory that builds it. */
public final class ComponentRegistry {
    public final ComponentFactory factory;

    public ComponentRegistry(ComponentFactory factory) {
        this.factory = factory;
    }
}
