package unnamed;

// One route of the console's asset server: a path prefix and the handler serving it.
public final class PathEntry {
    public final ViewController handler;
    public final String path;

    public PathEntry(ViewController handler, String path) {
        this.handler = handler;
        this.path = path;
    }
}
