package unnamed;

/** A step run under the event store's guard for a WorkInitializer (kind 6: look up the store's database). */
public final class StoreStep implements GuardedWork {
    public final WorkInitializer owner;
    public final byte kind;

    public StoreStep(WorkInitializer owner, byte kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final Object execute() {
        return ((SqliteEventStore) owner.store).getDatabase();
    }
}
