package unnamed;

import android.content.Context;

import java.util.concurrent.ScheduledExecutorService;

/** What the service connections to the messaging service share: the context and a worker. */
public final class MessengerClient {
    public final Context context;
    public final ScheduledExecutorService executor;

    public MessengerClient(Context context, ScheduledExecutorService executor) {
        this.context = context;
        this.executor = executor;
    }
}
