package unnamed;

import java.util.concurrent.ScheduledFuture;

/** Schedules a task, telling the controller of its outcome. */
public interface ScheduledTaskFactory {
    ScheduledFuture schedule(ViewController controller);
}
