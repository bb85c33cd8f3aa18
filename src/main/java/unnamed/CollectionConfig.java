package unnamed;

/** The component type of the data-collection settings, looked up by class. */
public final class CollectionConfig {
}
