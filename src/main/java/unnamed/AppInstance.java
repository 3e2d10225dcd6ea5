package unnamed;

import android.content.Context;

/** One app instance of the component runtime: its name, context and components. */
public final class AppInstance {
    public String name;
    /** The app id of its options, sent with messaging requests. */
    public String applicationId;
    public Context applicationContext;
    public ComponentRuntime components;
    public LazyValue dataCollection;
    public volatile boolean deleted;

    /** Keys the data this instance stores. */
    public String persistenceKey() {
        return name;
    }

    public void ensureNotDeleted() {
        if (deleted) {
            throw new IllegalStateException("App instance " + name + " was deleted");
        }
    }
}
