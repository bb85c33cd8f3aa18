/*
 * Fields start null and are public and untyped, so each reader must cast the provider it takes.
 */
package unnamed;

/**
 * The wiring of the event runtime built by MessagingHelper.buildComponent: one provider per part.
 */
public final class RuntimeComponent {
    public Object executorProvider;
    public Object contextProvider;
    public Object registryProvider;
    public Object nameProvider;
    public Object storeProvider;
    public Object runtimeProvider;
}
