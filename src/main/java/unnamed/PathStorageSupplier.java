/*
 * Supplies a value from a StorageHost according to kind. Kind 0 produces a path and returns it in
 * absolute form; any other kind removes the produced path's absolute string from the shared cache
 * under the host's lock and returns the unit value.
 */
package unnamed;

public final class PathStorageSupplier extends BaseLambda implements java.util.function.Supplier {

    public final StorageHost owner;
    public final byte kind;

    public PathStorageSupplier(StorageHost owner, byte kind) {
        super(0);
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final Object get() {
        Object lock;
        switch (kind) {
            case 0: {
                PathProducer producer = owner.producePath;
                ResolvedPath file = (ResolvedPath) producer.produce();
                int rootLength = ResolvedPath.rootLength(file);
                // A root length of -1 causes rejection with an exception naming both the producer
                // and the path it produced.
                if (rootLength != -1) {
                    return ResolvedPath.of(file.file.getAbsolutePath(), true);
                }
                String message = "OkioStorage requires absolute paths, but did not get an absolute path from producePath = " + producer + ", instead got " + file;
                throw new IllegalStateException(message.toString());
            }
            default:
                lock = StorageHost.lock;
                synchronized (lock) {
                    StorageHost.cache.remove(((ResolvedPath) owner.pathProducer.produce()).file.getAbsolutePath());
                }
                return UnitValue.INSTANCE;
        }
    }
}
