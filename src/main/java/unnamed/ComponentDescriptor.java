/*
 * Immutable record of one component registration. The constructor takes eager and primary as ints
 * and sets each flag true only for exactly 1, so 0 and 2 both count as false. The factory builds
 * the instance, reading its dependencies from the container.
 */
package unnamed;

import java.util.Set;

/**
 * A registered component: its name, the interfaces it provides, its dependencies, whether it is
 * made eagerly, whether it is the primary provider, the factory that makes it and the events it
 * publishes.
 */
public final class ComponentDescriptor {
    public final String name;
    public final Set interfaces;
    public final Set type;
    public final boolean eager;
    public final boolean primary;
    public final ComponentFactory factory;
    public final Set extra;

    public ComponentDescriptor(String name, Set interfaces, Set type, int eager, int primary, ComponentFactory factory,
            Set extra) {
        this.name = name;
        this.interfaces = interfaces;
        this.type = type;
        this.eager = eager == 1;
        this.primary = primary == 1;
        this.factory = factory;
        this.extra = extra;
    }
}
