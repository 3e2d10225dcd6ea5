/*
 * Keeps the File given at construction in root and leaves getRoot to subclasses.
 */
package unnamed;

import java.io.File;

public abstract class FileBackedStorage {
    public final File root;

    public FileBackedStorage(File file) {
        root = file;
    }

    public abstract File getRoot();
}
