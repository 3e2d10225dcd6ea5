package unnamed;

import java.nio.file.Paths;

/** Turns collected path text into an FsPath. */
public final class Loader {
    /** The separator as path text. */
    public static final ByteSequence DEFAULT = new ByteSequence(FsPath.NAME);

    /** With normalize, "." segments and "x/.." pairs are dropped. */
    public static FsPath load(PathBuilder builder, boolean normalize) {
        String path = builder.path;
        if (normalize) {
            path = Paths.get(path).normalize().toString();
        }
        return new FsPath(path);
    }
}
