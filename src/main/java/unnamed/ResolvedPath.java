package unnamed;

import java.io.File;

/** A file system path. */
public final class ResolvedPath {
    public final File file;

    public ResolvedPath(File file) {
        this.file = file;
    }

    /** The length of the path's root ("/" gives 1), or -1 when the path is relative. */
    public static int rootLength(ResolvedPath path) {
        String text = path.file.getPath();
        return text.startsWith(File.separator) ? File.separator.length() : -1;
    }

    /** The path for text, with "." and ".." segments resolved when normalize is set. */
    public static ResolvedPath of(String text, boolean normalize) {
        File file = new File(text);
        return new ResolvedPath(normalize ? new File(file.toPath().normalize().toString()) : file);
    }

    @Override
    public String toString() {
        return file.getPath();
    }
}
