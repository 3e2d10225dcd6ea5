/*
 * Bundles the providers a scheduling runtime needs. Closing it fetches the event store from the
 * database provider and closes that store.
 */
package unnamed;

import java.io.Closeable;

public final class ProviderBundle implements Closeable {
    public InstanceProvider clockProvider;
    public InstanceProvider databaseProvider;
    public InstanceProvider contextProvider;
    public InstanceProvider executorProvider;
    public ConstantSupplier lifecycle;
    public ContextValueProvider config;
    public InstanceProvider runtimeProvider;

    @Override
    public final void close() {
        SqliteEventStore store = (SqliteEventStore) this.databaseProvider.get();
        store.close();

    }

}
