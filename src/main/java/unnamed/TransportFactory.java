package unnamed;

/**
 * The transport runtime's remaining pieces, by kind: 0 the event scheduler, 1 the work
 * initializer, 12 the work scheduler, 15 the runtime itself. Those library classes are not part
 * of this app, so get() gives the resolved parts each would be made from, in order.
 */
public final class TransportFactory implements InstanceProvider {
    public final Object[] parts;
    public final byte kind;

    public TransportFactory(Object first, Object second, Object third, byte kind) {
        this.parts = new Object[]{first, second, third};
        this.kind = kind;
    }

    public TransportFactory(Object executor, Object backends, Object workScheduler, Object store, Object guard) {
        this.parts = new Object[]{executor, backends, workScheduler, store, guard};
        this.kind = 0;
    }

    public TransportFactory(Object executor, Object store, Object workScheduler, Object guard) {
        this.parts = new Object[]{executor, store, workScheduler, guard};
        this.kind = 1;
    }

    @Override
    public Object get() {
        Object[] resolved = new Object[parts.length];
        for (int i = 0; i < parts.length; i++) {
            resolved[i] = parts[i] instanceof InstanceProvider ? ((InstanceProvider) parts[i]).get() : parts[i];
        }
        return resolved;
    }
}
