package unnamed;

/** Builds one component instance from the container's other components. */
public interface ComponentBuilder {
    Object buildComponent(FontCertificates container);
}
