package unnamed;

/** The app's component container: components by type, or by qualified type. */
public interface ComponentOwner extends FontCertificates {
    Object get(Class type);
}
