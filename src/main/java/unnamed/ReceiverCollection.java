/*
 * Copies the registries at construction, so later map changes do not show up in a copy already
 * handed out.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A snapshot of the registries in ReceiverRegistry.INSTANCES, as its values() hands them out.
 */
public final class ReceiverCollection extends ArrayList<ReceiverRegistry> {
    public ReceiverCollection(Collection<ReceiverRegistry> registries) {
        super(registries);
    }
}
