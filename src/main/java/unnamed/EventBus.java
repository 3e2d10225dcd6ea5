package unnamed;

import java.util.ArrayDeque;
import java.util.Collection;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/** Holds event handlers, and the events queued until the runtime has started (queue, then null). */
public final class EventBus implements EventSubscriber {
    public final Set handlers = new CopyOnWriteArraySet();
    public Collection queue = new ArrayDeque();

    @Override
    public void subscribe(Object handler) {
        handlers.add(handler);
    }
}
