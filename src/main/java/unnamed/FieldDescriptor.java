/*
 * Pairs a field name with its annotation map; both references are stored as given, without
 * copying.
 */
package unnamed;

import java.util.Map;

/**
 * Names one field of an encoded object, with its annotations keyed by annotation type.
 */
public final class FieldDescriptor {
    public final String name;
    public final Map properties;

    public FieldDescriptor(String name, Map properties) {
        this.name = name;
        this.properties = properties;
    }
}
