package unnamed;

import java.io.File;

/** An installed look as its look.json describes it, with the folder holding its images. */
public final class LookEntry {
    public final String slug;
    public final String kind;
    public final String sha256;
    public final String version;
    public final String title;
    public final File dir;

    public LookEntry(String slug, String kind, String sha256, String version, String title, File dir) {
        this.slug = slug;
        this.kind = kind;
        this.sha256 = sha256;
        this.version = version;
        this.title = title;
        this.dir = dir;
    }
}
