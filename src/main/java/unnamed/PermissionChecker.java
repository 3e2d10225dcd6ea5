package unnamed;

import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.dormera.one.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

// Runtime permissions for the page: the status of a permission, and a request through the
// activity's permission launcher whose answer goes back to the page. prefs remembers which
// permissions were asked, telling "prompt" (never asked) from "blocked" (asked, no dialog anymore).
public final class PermissionChecker {
    public MainActivity activity;
    public SharedPreferences prefs;
    public CompositeHandle launcher;

    /** The request waiting for its answer: the page's key, the permission and where to report. */
    public String pendingKey;
    public String pendingPermission;
    public ConsoleCallback pendingSink;

    /** "granted", "prompt" (never asked), "denied" (asked, may ask again) or "blocked". */
    public final String status(String permission) {
        if (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            return "granted";
        }
        if (!prefs.getBoolean(permission, false)) {
            return "prompt";
        }
        return activity.shouldShowRequestPermissionRationale(permission) ? "denied" : "blocked";
    }

    /** Asks Android for the permission; the answer reaches the page through onResult. */
    public final void request(String key, String permission, ConsoleCallback sink) {
        pendingKey = key;
        pendingPermission = permission;
        pendingSink = sink;
        launcher.launch(permission);
    }

    public final void onResult(Boolean granted) {
        String permission = pendingPermission;
        ConsoleCallback sink = pendingSink;
        if (permission == null) {
            return;
        }
        pendingPermission = null;
        pendingSink = null;
        prefs.edit().putBoolean(permission, true).apply();
        try {
            JSONObject result = new JSONObject().put("key", pendingKey)
                    .put("granted", granted.booleanValue()).put("status", status(permission));
            if (sink != null) {
                sink.dispatch("__dgPermission", result);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
