/*
 * An immutable bundle of five untyped providers stored in constructor order; nothing is built or
 * checked here, so each reader casts what it needs.
 */
package unnamed;

/**
 * The event runtime's scheduler, as the providers of its parts.
 */
public final class SchedulerFactory {
    public final Object executor;
    public final Object registry;
    public final Object workScheduler;
    public final Object eventStore;
    public final Object guard;

    public SchedulerFactory(Object executor, Object registry, Object workScheduler, Object eventStore, Object guard) {
        this.executor = executor;
        this.registry = registry;
        this.workScheduler = workScheduler;
        this.eventStore = eventStore;
        this.guard = guard;
    }
}
