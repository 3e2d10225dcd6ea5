/*
 * Pairs a lifecycle tracker with its own list of queued items, which starts empty.
 */
package unnamed;

import java.util.ArrayList;

public final class PendingQueue {
    public final LifecycleTracker owner;
    public final ArrayList queue;

    public PendingQueue(LifecycleTracker owner) {
        this.owner = owner;
        this.queue = new ArrayList();
    }
}
