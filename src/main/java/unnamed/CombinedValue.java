package unnamed;

import android.content.Context;

/**
 * Kind 9 makes the backend lookup from the context and creation-context providers; kind 15 the
 * event store from the schema provider.
 */
public final class CombinedValue implements InstanceProvider {
    public final Object first;
    public final Object second;
    public final byte kind;

    public CombinedValue(Object first, Object second, byte kind) {
        this.first = first;
        this.second = second;
        this.kind = kind;
    }

    @Override
    public Object get() {
        if (kind == 9) {
            return new BackendLookup((Context) ((InstanceProvider) first).get(), second);
        }
        return new SqliteEventStore((EventTransportFactory) ((InstanceProvider) first).get());
    }
}
