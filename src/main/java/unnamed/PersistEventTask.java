package unnamed;

/** Stores a scheduled event under its context (kind 0); run in the event store's critical section. */
public final class PersistEventTask implements GuardedWork {
    public final EventScheduler scheduler;
    public final TransportContext context;
    public final EventRecord event;
    public final byte kind;

    public PersistEventTask(EventScheduler scheduler, TransportContext context, EventRecord event, byte kind) {
        this.scheduler = scheduler;
        this.context = context;
        this.event = event;
        this.kind = kind;
    }

    @Override
    public final Object execute() {
        scheduler.eventStore.persist(context, event);
        return null;
    }
}
