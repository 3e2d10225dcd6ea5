package unnamed;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A file-backed store: where its file is, and the files that stores have open, guarded by lock,
 * so that two stores never work on the same file at once.
 */
public final class StorageHost {
    public static final Object lock = new Object();
    public static final Set cache = new LinkedHashSet();

    public final PathProducer producePath;
    public final PathProducer pathProducer;

    public StorageHost(PathProducer producePath) {
        this.producePath = producePath;
        this.pathProducer = producePath;
    }
}
