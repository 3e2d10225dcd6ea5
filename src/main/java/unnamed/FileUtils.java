package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/** File helpers: whole-file text in UTF-8 and recursive deletion. */
public abstract class FileUtils {
    public static String readText(File file) throws IOException {
        try (FileInputStream in = new FileInputStream(file)) {
            return new String(StreamUtils.readBytes(in), TextEncoding.CHARSET);
        }
    }

    public static void writeText(File file, String text) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(TextEncoding.CHARSET));
        }
    }

    /** Deletes the file or the folder with everything in it; true when all of it is gone. */
    public static boolean deleteRecursively(File file) {
        boolean ok = true;
        File[] children = file.isDirectory() ? file.listFiles() : null;
        if (children != null) {
            for (File child : children) ok &= deleteRecursively(child);
        }
        return (file.delete() || !file.exists()) && ok;
    }
}
