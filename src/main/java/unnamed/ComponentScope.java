package unnamed;

import java.util.Set;

/** What one component's factory sees of the runtime while it is being made. */
public final class ComponentScope {
    public final ComponentSpec spec;
    public final ComponentRuntime runtime;

    public ComponentScope(ComponentSpec spec, ComponentRuntime runtime) {
        this.spec = spec;
        this.runtime = runtime;
    }

    public Object get(Class type) {
        return runtime.getInstance(type);
    }

    /** Every instance registered for the key. */
    public Set getProvider(ServiceKey key) {
        return runtime.getAllInstances(key);
    }

    public InstanceProvider getClassProvider(Class type) {
        return runtime.getProvider(type);
    }

    /** The instance for the key, or null when none is registered. */
    public Object getQualified(ServiceKey key) {
        return runtime.getOrNull(key);
    }
}
