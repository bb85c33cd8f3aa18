/*
 * Holds two process-wide singletons that are created once, when the class loads.
 */
package unnamed;

import java.util.concurrent.Executors;

/**
 * Constants shared by MessagingHelper's roles: the default executor provider of the event
 * runtime, and the marker a state slot holds in place of null.
 */
public final class SharedConstants {
    public static final ValueProvider DEFAULT_PROVIDER = new ValueProvider() {
        @Override
        public Object get() {
            // Each get() builds a new single-thread executor, so two calls give two separate
            // threads.
            return Executors.newSingleThreadExecutor();
        }
    };

    /**
     * Matched by identity only; its toString returns the text NULL so that it reads clearly when
     * printed.
     */
    public static final Object NULL_MARKER = new Object() {
        @Override
        public String toString() {
            return "NULL";
        }
    };
}
