/*
 * Delegates to the wrapped component's factory, bracketing the call in an Android trace section
 * named name, so each build shows up separately in traces.
 */
package unnamed;

import android.os.Trace;

/**
 * Builds a named component through its own factory inside a trace section named after it.
 */
public final class ComponentInitializer implements ComponentFactory {
    public final String name;
    public final ComponentDescriptor component;
    public final byte kind;

    public ComponentInitializer(String name, ComponentDescriptor component, byte kind) {
        this.name = name;
        this.component = component;
        this.kind = kind;
    }

    @Override
    public Object create(ComponentContainer container) {
        Trace.beginSection(name);
        // finally ends the section even when the factory throws, keeping begin and end calls
        // paired on the thread.
        try {
            return component.factory.create(container);
        } finally {
            Trace.endSection();
        }
    }
}
