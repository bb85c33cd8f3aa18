/*
 * Shares one ConcurrentHashMap across threads; that map rejects null keys and null values.
 */
package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The component factories known to the app, keyed by the class they build.
 */
public final class FactoryRegistry {
    public static final Map<Class, Object> factories = new ConcurrentHashMap<>();
}
