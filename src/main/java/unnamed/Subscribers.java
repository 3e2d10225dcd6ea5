package unnamed;

import java.util.ArrayDeque;

/** The listeners waiting for one task; each is handed the finished task once, in order. */
public final class Subscribers {
    public final Object lock = new Object();
    public ArrayDeque queue;
    public boolean flushing;

    public void add(TaskListener listener) {
        synchronized (lock) {
            if (queue == null) {
                queue = new ArrayDeque();
            }
            queue.add(listener);
        }
    }

    /** A flush already under way takes the listeners added meanwhile too. */
    public void flush(Task task) {
        synchronized (lock) {
            if (queue == null || flushing) {
                return;
            }
            flushing = true;
        }
        while (true) {
            TaskListener next;
            synchronized (lock) {
                next = (TaskListener) queue.poll();
                if (next == null) {
                    flushing = false;
                    return;
                }
            }
            next.onComplete(task);
        }
    }
}
