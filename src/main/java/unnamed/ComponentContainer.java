package unnamed;

/** The component container a ComponentFactory reads its dependencies from; f gets one by type. */
public interface ComponentContainer {
    Object f(QualifiedType type);
}
