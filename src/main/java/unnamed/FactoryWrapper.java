package unnamed;

import android.os.Trace;

/** Makes a named component through its own factory, inside a trace section of that name. */
public final class FactoryWrapper implements ValueProvider {
    public final String name;
    public final ComponentSpec spec;
    public final byte kind;

    public FactoryWrapper(String name, ComponentSpec spec, byte kind) {
        this.name = name;
        this.spec = spec;
        this.kind = kind;
    }

    @Override
    public Object provide(ComponentScope scope) {
        Trace.beginSection(name);
        try {
            return spec.runner.provide(scope);
        } finally {
            Trace.endSection();
        }
    }
}
