package unnamed;

import java.util.Map;

/** When to upload queued events, per Priority: a ConfigValue each, on the clock's time. */
public final class PriorityScheduler {
    public final SchedulerClock clock;
    public final Map configs;

    public PriorityScheduler(SchedulerClock clock, Map configs) {
        this.clock = clock;
        this.configs = configs;
    }
}
