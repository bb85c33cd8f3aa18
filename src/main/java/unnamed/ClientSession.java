/*
 * Keeps one client's registrations in a HashMap; registering a key again replaces its entry.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * A connected client's state: its listener registrations by key.
 */
public final class ClientSession {
    public final Map<Object, Object> registrations = new HashMap<>();
}
