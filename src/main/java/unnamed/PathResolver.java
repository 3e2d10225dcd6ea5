/*
 * Maps a content URI back to a file: the first path segment names a root in roots, and the rest is
 * a path under that root. Unknown roots and paths that cannot be canonicalized are reported and
 * give null. A canonical path outside its root throws SecurityException.
 */
package unnamed;

import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

public final class PathResolver {
    public final HashMap roots;
    public final String authority;

    public PathResolver(String authority) {
        this.roots = new HashMap<>();
        this.authority = authority;
    }

    public final File getFileForUri(Uri uri) {
        int i;
        File root;
        String rootName;
        String relativePath;
        File canonicalFile;
        String canonicalPath;
        String rootPath;
        String encodedPath = uri.getEncodedPath();
        // E.g. "/files/a%20b.txt" puts the slash at index 6, which gives root name "files" and
        // relative path "a b.txt". A path without a second slash makes substring throw.
        i = 1;
        int indexOf = encodedPath.indexOf('/', i);
        rootName = Uri.decode(encodedPath.substring(i, indexOf));
        relativePath = Uri.decode(encodedPath.substring(indexOf + 1));
        root = (File) this.roots.get(rootName);
        if (root == null) {
            GlErrorLog.report(uri, "Unable to find configured root for ");
            return null;
        }
        File requested = new File(root, relativePath);
        try {
            // Canonicalizing resolves ".." and symbolic links, so "files/../x" is checked at the
            // location it really points to.
            canonicalFile = requested.getCanonicalFile();
        } catch (IOException unused) {
            GlErrorLog.report(requested, "Failed to resolve canonical path for ");
            return null;
        }
        canonicalPath = canonicalFile.getPath();
        rootPath = root.getPath();
        String normalizedPath = FileProvider.e(canonicalPath);
        String normalizedRoot = FileProvider.e(rootPath);
        if (normalizedPath.equals(normalizedRoot)) {
            return canonicalFile;
        }
        // The added slash stops a sibling such as /data/files2 from matching the root /data/files.
        if (normalizedPath.startsWith(normalizedRoot.concat("/"))) {
            return canonicalFile;
        }
        throw new SecurityException("Resolved path jumped beyond configured root");
    }
}
