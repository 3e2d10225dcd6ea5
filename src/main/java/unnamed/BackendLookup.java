package unnamed;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/** The transport backends events can be sent to, by name. This app registers none. */
public final class BackendLookup {
    public final Context context;
    public final Object creationContextFactory;
    public final Map backends = new HashMap();

    public BackendLookup(Context context, Object creationContextFactory) {
        this.context = context;
        this.creationContextFactory = creationContextFactory;
    }

    /** The backend of that name, or null. */
    public EventBackend lookup(String name) {
        return (EventBackend) backends.get(name);
    }
}
