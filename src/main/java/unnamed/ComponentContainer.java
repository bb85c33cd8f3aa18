/*
 * Resolves a dependency from its QualifiedType key to an instance.
 */
package unnamed;

/** The component container a ComponentFactory reads its dependencies from; get returns one by type. */
public interface ComponentContainer {
    Object get(QualifiedType type);
}
