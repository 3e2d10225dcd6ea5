/*
 * Wraps a path string as a value: equality and hashing follow the exact string, so two spellings
 * of one file are unequal, and toFile builds a new File on each call.
 */
package unnamed;

import java.io.File;

/** A file-system path. */
public final class FsPath {
    /** The separator between path segments. */
    public static final String NAME = File.separator;
    public final String path;

    public FsPath(String path) {
        this.path = path;
    }

    public File toFile() {
        return new File(path);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FsPath && path.equals(((FsPath) o).path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }

    @Override
    public String toString() {
        return path;
    }
}
