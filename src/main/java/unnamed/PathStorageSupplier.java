package unnamed;

public final class PathStorageSupplier extends BaseLambda implements ValueSource {

    public final StorageHost owner;
    public final byte kind;

    public PathStorageSupplier(StorageHost owner, byte kind) {
        super(0);
        this.kind = kind;
        this.owner = owner;
    }

    /**
     * Kind 0 returns the produced path and rejects any path that is not absolute. Other kinds drop
     * the path's cache entry under the shared lock.
     */
    @Override
    public final Object get() {
        PinCodeParser pinCodeParser;
        switch (kind) {
            case 0: {
                PathProducer path = owner.producePath;
                ResolvedPath file = (ResolvedPath) path.produce();
                // -1 means the path is not absolute.
                int rootLength = PathUtils.isAbsolute(file);
                if (rootLength != -1) {
                    return PathFactory.createFromPath(file.file.absolutePath(), true);
                }
                String message = "OkioStorage requires absolute paths, but did not get an absolute path from producePath = " + path + ", instead got " + file;
                throw new IllegalStateException(message.toString());
            }
            default:
                pinCodeParser = StorageHost.lock;
                synchronized (pinCodeParser) {
                    StorageHost.cache.remove(((ResolvedPath) owner.pathProducer.produce()).file.absolutePath());
                }
                return UnitValue.INSTANCE;
        }
    }
}
