package unnamed;

import java.util.concurrent.ScheduledExecutorService;

/** Schedules work on the delegate executor. */
public final class DelegatingScheduler {
    public final ScheduledExecutorService delegate;

    public DelegatingScheduler(ScheduledExecutorService delegate) {
        this.delegate = delegate;
    }
}
