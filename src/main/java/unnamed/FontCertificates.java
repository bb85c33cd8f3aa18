package unnamed;

/** The component container a ComponentBuilder reads its dependencies from; f gets one by type. */
public interface FontCertificates {
    Object f(QualifiedType type);
}
