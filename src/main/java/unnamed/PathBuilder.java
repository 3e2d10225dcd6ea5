package unnamed;

/** Collects the text of a path before it is turned into an FsPath. */
public final class PathBuilder {
    public String path = "";

    public void setPath(String path) {
        this.path = path;
    }
}
