package unnamed;

/** Decides when a TaskQueue's worker yields its thread, and runs it again later. */
public interface ExecutionPolicy {
    /** True when the worker should stop now and be rescheduled. */
    boolean shouldYield(TaskQueue queue);

    /** Runs the worker again later for the queue. */
    void reschedule(TaskQueue queue, Runnable worker);
}
