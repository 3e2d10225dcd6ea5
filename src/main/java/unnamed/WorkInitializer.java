package unnamed;

/** Re-schedules the event store's pending uploads; its step runs in the store's critical section. */
public final class WorkInitializer {
    public final Object store;

    public WorkInitializer(SqliteEventStore store) {
        this.store = store;
    }
}
