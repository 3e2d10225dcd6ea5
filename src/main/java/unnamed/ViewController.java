package unnamed;

import android.content.Context;

import java.io.File;

// Merged holder selected by kind. For the console: kind 0 serves the bundled assets (target is a
// kind 1 holder of the Context), kind 3 serves files under a directory (target is the File), kind
// 28 hands the bridge its WebConsole (target). As an insets controller its target is the Window.
public class ViewController {
    public final byte kind;
    public final Object target;

    public ViewController(Object target, byte kind) {
        this.kind = kind;
        this.target = target;
    }

    public ViewController(Context context) {
        this(new ViewController((Object) context, (byte) 1), (byte) 0);
    }

    public ViewController(Context context, File directory) {
        this((Object) directory, (byte) 3);
    }

    // Insets controller sense (owner is a Window): hides the soft keyboard from the focused view.
    public void hideIme() {
        android.view.Window window = (android.view.Window) target;
        android.view.View view = window.getCurrentFocus();
        if (view == null) {
            view = window.getDecorView();
        }
        ((android.view.inputmethod.InputMethodManager) view.getContext().getSystemService("input_method"))
                .hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    // Canonical path of the directory with a trailing '/', so a prefix test cannot match a sibling.
    public static String canonicalDirPath(File directory) throws java.io.IOException {
        String path = directory.getCanonicalPath();
        return path.endsWith("/") ? path : path + "/";
    }

    public static String guessMimeType(String path) {
        String type = java.net.URLConnection.guessContentTypeFromName(path);
        return type == null ? "text/plain" : type;
    }
}
