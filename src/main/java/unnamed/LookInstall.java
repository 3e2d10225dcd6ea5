package unnamed;

/** A look the page asked to install: its kit ZIP's URL, byte size and SHA-256 (lower-case hex). */
public final class LookInstall {
    /** Slugs name folders under looks/, so they follow the installed-look slug rule. */
    public static final RegexMatcher ID_PATTERN = LookStore.SLUG_PATTERN;

    public final String slug;
    public final String kind;
    public final String url;
    public final long size;
    public final String sha256;
    public final String version;
    public final String title;

    public LookInstall(String slug, String kind, String url, long size, String sha256, String version, String title) {
        this.slug = slug;
        this.kind = kind;
        this.url = url;
        this.size = size;
        this.sha256 = sha256;
        this.version = version;
        this.title = title;
    }
}
