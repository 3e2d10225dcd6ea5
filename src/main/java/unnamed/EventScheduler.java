package unnamed;

import java.util.logging.Logger;

/**
 * Schedules transport events (BackgroundTask kind 1): finds the event's backend by name, lets it
 * decorate the event and stores it in the event store under the store's guard.
 */
public final class EventScheduler {
    public static final Logger LOGGER = Logger.getLogger(EventScheduler.class.getName());

    public final BackendLookup backendRegistry;
    public final SqliteEventStore eventStore;
    public final SqliteEventStore guard;

    public EventScheduler(BackendLookup backendRegistry, SqliteEventStore eventStore, SqliteEventStore guard) {
        this.backendRegistry = backendRegistry;
        this.eventStore = eventStore;
        this.guard = guard;
    }
}
