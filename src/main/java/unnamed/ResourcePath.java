package unnamed;

public final class ResourcePath {
    public final String path;

    public final ViewController root;

    public ResourcePath(ViewController root, String path) {
        // An empty path, or one lacking the leading or trailing slash, is reported to GlErrorLog
        // and then fails; "/a/" passes, "/a" does not.
        if (path.isEmpty() || path.charAt(0) != '/') {
            GlErrorLog.raise("Path should start with a slash '/'.");
            throw null;
        }
        if (!path.endsWith("/")) {
            GlErrorLog.raise("Path should end with a slash '/'");
            throw null;
        }
        this.path = path;
        this.root = root;
    }
}
