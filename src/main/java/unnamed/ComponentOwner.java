/*
 * Adds lookup by plain Class alongside the inherited QualifiedType lookup.
 */
package unnamed;

/** The app's component container: components by type, or by qualified type. */
public interface ComponentOwner extends ComponentContainer {
    Object get(Class type);
}
