package unnamed;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Holds a single reference that can be read and updated atomically.
 */
public final class AtomicHolder {

    /**
     * Starts as null; the raw type lets any object be stored.
     */
    public final AtomicReference reference = new AtomicReference(null);
}
