/*
 * Wraps a Callable scheduled through a DelegatingScheduler, holding the scheduler and a controller
 * beside it; calling it just runs the wrapped task.
 */
package unnamed;

import java.util.concurrent.Callable;

/** A scheduled Callable of a DelegatingScheduler. */
public final class ScheduledCallable implements Callable {
    public final DelegatingScheduler scheduler;
    public final Callable task;
    public final ViewController controller;

    public ScheduledCallable(DelegatingScheduler scheduler, Callable task, ViewController controller) {
        this.scheduler = scheduler;
        this.task = task;
        this.controller = controller;
    }

    @Override
    public Object call() throws Exception {
        // Returns the task's result, and any exception the task throws goes straight to the
        // caller.
        return task.call();
    }
}
