/*
 * Stores seven dependency providers, untyped. Every parameter is an Object, so a swapped pair of
 * arguments still compiles, and callers must keep the constructor's order.
 */
package unnamed;

/**
 * The event runtime's uploader, as the providers of its parts.
 */
public final class UploaderFactory {
    public final Object context;
    public final Object registry;
    public final Object eventStore;
    public final Object workScheduler;
    public final Object executor;
    public final Object guard;
    public final Object clientHealth;

    public UploaderFactory(Object context, Object registry, Object eventStore, Object workScheduler, Object executor,
            Object guard, Object clientHealth) {
        this.context = context;
        this.registry = registry;
        this.eventStore = eventStore;
        this.workScheduler = workScheduler;
        this.executor = executor;
        this.guard = guard;
        this.clientHealth = clientHealth;
    }
}
