package unnamed;

import java.util.ArrayDeque;

/**
 * Runnables waiting for a worker (DispatchTask kind 0), and the policy that tells the worker when
 * to give its thread back.
 */
public final class TaskQueue {
    public final ExecutionPolicy policy;
    public final ArrayDeque<Runnable> queue = new ArrayDeque<>();

    public TaskQueue(ExecutionPolicy policy) {
        this.policy = policy;
    }

    /** The next waiting runnable, or null when none is left. */
    public Runnable next() {
        synchronized (queue) {
            return queue.poll();
        }
    }
}
