package unnamed;

import android.content.Context;

/** The connection to Play services' messaging service; no such service is bound here. */
public final class MessengerConnection {
    public static MessengerConnection instance;
    public final Context context;
    public int nextId;

    public MessengerConnection(Context context) {
        this.context = context;
    }

    public static synchronized MessengerConnection getInstance(Context context) {
        if (instance == null) instance = new MessengerConnection(context.getApplicationContext());
        return instance;
    }

    /** Fails the request: there is no messaging service to send it to. */
    public final Task enqueue(BundleRequest request) {
        request.result.setException(new java.io.IOException("SERVICE_NOT_AVAILABLE"));
        return request.result;
    }
}
