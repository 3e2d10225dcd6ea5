/*
 * Wraps a Runnable scheduled through a DelegatingScheduler, holding its scheduler, a controller
 * and a kind byte beside it.
 */
package unnamed;

/** A scheduled Runnable of a DelegatingScheduler. */
public final class ScheduledRunnable implements Runnable {
    public final DelegatingScheduler scheduler;
    public final Runnable task;
    public final ViewController controller;
    public final byte kind;

    public ScheduledRunnable(DelegatingScheduler scheduler, Runnable task, ViewController controller, byte kind) {
        this.scheduler = scheduler;
        this.task = task;
        this.controller = controller;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Runs the wrapped task directly; the kind does not change what run does.
        task.run();
    }
}
