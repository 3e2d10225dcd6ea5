package unnamed;

import java.util.concurrent.LinkedBlockingQueue;

/** Passes events, by code, to whoever takes them from its queue (TaskRunnable kind 8 offers code 4). */
public final class Relay {
    public final LinkedBlockingQueue<Event> queue = new LinkedBlockingQueue<>();

    /** An event the relay passes on: only its code. */
    public static final class Event {
        public final int code;

        public Event(int code) {
            this.code = code;
        }
    }
}
