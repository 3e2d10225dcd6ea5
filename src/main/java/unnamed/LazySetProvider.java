package unnamed;

import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Supplies the set of every instance of one interface. The set is built from the providers on
 * first use; providers added later go straight into it (BackgroundTask2 kind 3).
 */
public final class LazySetProvider implements ComponentProvider {
    public volatile Set values;
    public volatile Set providers;

    @Override
    public Object get() {
        if (values == null) {
            synchronized (this) {
                if (values == null) {
                    Set built = Collections.newSetFromMap(new ConcurrentHashMap<>());
                    Iterator iterator = providers.iterator();
                    while (iterator.hasNext()) {
                        built.add(((ComponentProvider) iterator.next()).get());
                    }
                    providers = null;
                    values = built;
                }
            }
        }
        return Collections.unmodifiableSet(values);
    }
}
