// Stand-in for androidx.core.content.FileProvider: serves files below the roots of its paths resource as content URIs.
package androidx.core.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import unnamed.PathResolver;

/**
 * Declared in the manifest with the meta-data "android.support.FILE_PROVIDER_PATHS" naming an
 * XML resource of {@code <files-path name=".." path=".."/>} and {@code <cache-path .../>} roots.
 */
public class FileProvider extends ContentProvider {
    private static final Map<String, PathResolver> resolvers = new HashMap<>();
    private PathResolver resolver;

    /** The path without a trailing '/'. */
    public static String e(String path) {
        return path.length() > 0 && path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
    }

    /** content://authority/root-name/relative-path for a file below one of the roots. */
    public static Uri getUriForFile(Context context, String authority, File file) {
        PathResolver paths = resolverFor(context, authority);
        String path;
        try {
            path = file.getCanonicalPath();
        } catch (IOException e) {
            throw new IllegalArgumentException("Failed to resolve canonical path for " + file);
        }
        // This stub returns the first matching root in iteration order, while the library picks
        // the most specific root, the one with the longest path.
        for (Object entry : paths.roots.entrySet()) {
            Map.Entry<?, ?> root = (Map.Entry<?, ?>) entry;
            String rootPath = e(((File) root.getValue()).getPath());
            if (path.startsWith(rootPath + "/")) {
                return new Uri.Builder().scheme("content").authority(authority)
                        .encodedPath(Uri.encode((String) root.getKey()) + "/"
                                + Uri.encode(path.substring(rootPath.length() + 1), "/"))
                        .build();
            }
        }
        throw new IllegalArgumentException("Failed to find configured root that contains " + path);
    }

    private static PathResolver resolverFor(Context context, String authority) {
        synchronized (resolvers) {
            PathResolver paths = resolvers.get(authority);
            if (paths != null) return paths;
            paths = new PathResolver(authority);
            ProviderInfo info = context.getPackageManager()
                    .resolveContentProvider(authority, PackageManager.GET_META_DATA);
            if (info == null) throw new IllegalArgumentException("Couldn't find meta-data for provider with authority " + authority);
            XmlResourceParser in = info.loadXmlMetaData(context.getPackageManager(), "android.support.FILE_PROVIDER_PATHS");
            if (in == null) throw new IllegalArgumentException("Missing android.support.FILE_PROVIDER_PATHS meta-data");
            try {
                int type;
                while ((type = in.next()) != XmlPullParser.END_DOCUMENT) {
                    if (type != XmlPullParser.START_TAG) continue;
                    File base;
                    // This stub accepts only files-path and cache-path and skips other root tags,
                    // while the library also reads root-path and the external-* roots.
                    if ("files-path".equals(in.getName())) base = context.getFilesDir();
                    else if ("cache-path".equals(in.getName())) base = context.getCacheDir();
                    else continue;
                    String name = in.getAttributeValue(null, "name");
                    String path = in.getAttributeValue(null, "path");
                    paths.roots.put(name, new File(base, path == null ? "" : path).getCanonicalFile());
                }
            } catch (XmlPullParserException | IOException e) {
                throw new IllegalArgumentException("Failed to parse android.support.FILE_PROVIDER_PATHS meta-data", e);
            } finally {
                in.close();
            }
            resolvers.put(authority, paths);
            return paths;
        }
    }

    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        super.attachInfo(context, info);
        // This stub skips the library's checks, which throw SecurityException when the provider is
        // exported or does not grant URI permissions.
        resolver = resolverFor(context, info.authority.split(";")[0]);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File file = resolver.getFileForUri(uri);
        if (file == null) throw new FileNotFoundException(uri.toString());
        // The mode argument is ignored here and the file always opens read-only, while the library
        // opens it in the requested mode.
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        File file = resolver.getFileForUri(uri);
        String name = file == null ? "" : file.getName();
        int dot = name.lastIndexOf('.');
        String mime = dot < 0 ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1));
        return mime != null ? mime : "application/octet-stream";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        File file = resolver.getFileForUri(uri);
        // The projection is ignored here and both columns are always returned, while the library
        // returns only the columns asked for.
        MatrixCursor cursor = new MatrixCursor(new String[] {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
        if (file != null) cursor.addRow(new Object[] {file.getName(), file.length()});
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("No external inserts");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // This stub throws on delete, while the library deletes the file behind the URI and
        // returns 1 or 0.
        throw new UnsupportedOperationException("No external deletes");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("No external updates");
    }
}
