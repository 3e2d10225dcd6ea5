package unnamed;

import android.content.Context;

import java.util.concurrent.Executor;

/**
 * Sends stored events to their backend and keeps count of the attempts: the store, the guard
 * that runs its critical sections and the clocks it schedules by.
 */
public final class EventUploader {
    public final Context context;
    public final Object backendRegistry;
    public final SqliteEventStore eventStore;
    public final Object workScheduler;
    public final Executor executor;
    public final SqliteEventStore guard;
    public final TimeSource clock;
    public final Object uptimeClock;
    public final SqliteEventStore clientHealthStore;

    public EventUploader(Context context, Object backendRegistry, SqliteEventStore eventStore, Object workScheduler,
            Executor executor, SqliteEventStore guard, TimeSource clock, Object uptimeClock,
            SqliteEventStore clientHealthStore) {
        this.context = context;
        this.backendRegistry = backendRegistry;
        this.eventStore = eventStore;
        this.workScheduler = workScheduler;
        this.executor = executor;
        this.guard = guard;
        this.clock = clock;
        this.uptimeClock = uptimeClock;
        this.clientHealthStore = clientHealthStore;
    }
}
