package unnamed;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;
import java.util.logging.Logger;

/**
 * Runs the tasks given to it one at a time, in order, on the delegate executor. The worker is
 * DispatchTask kind 1. State: 1 idle, 2 queuing, 3 queued, 4 running.
 */
public final class SequentialExecutor implements Executor {
    public static final Logger LOGGER = Logger.getLogger(SequentialExecutor.class.getName());
    public final Executor delegate;
    public final ArrayDeque queue = new ArrayDeque();
    public final DispatchTask worker = new DispatchTask(this);
    public int state = 1;
    public long runCount;

    public SequentialExecutor(Executor delegate) {
        this.delegate = delegate;
    }

    @Override
    public void execute(Runnable task) {
        synchronized (queue) {
            queue.add(task);
            if (state == 4 || state == 3) {
                return;
            }
            state = 2;
        }
        delegate.execute(worker);
        synchronized (queue) {
            if (state == 2) {
                state = 3;
            }
        }
    }
}
