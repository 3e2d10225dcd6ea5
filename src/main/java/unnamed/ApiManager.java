package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The connections of the app's API clients, by ClientKey. */
public final class ApiManager {
    public final Map clients = new ConcurrentHashMap();
}
