package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dormera.one.MainActivity;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The console's holder of two forms. Captures (activity): the capture folder, the preferences
 * that mark captures copied to the gallery, the main handler and the worker that saves them.
 * Voice and services (activity, permissions, page sink): the permission checker, the recorder,
 * the player and the page sink; it is also the receiver of new push tokens.
 */
public final class CaptureStore implements TokenReceiver {
    public final MainActivity activity;
    public final Object captureDir;
    public final Object state;
    public final Object handler;
    public final Object delegate;
    public final Object bridge;
    public final Object secondaryTask;
    /** The last push token this receiver got, sent again when the page asks for it. */
    public volatile String token;

    public CaptureStore(MainActivity activity) {
        this.activity = activity;
        this.captureDir = new File(activity.getFilesDir(), "captures");
        this.state = activity.getSharedPreferences("captures", Context.MODE_PRIVATE);
        this.handler = new Handler(Looper.getMainLooper());
        // The worker that saves screenshots; MainActivity shuts it down in onDestroy.
        this.delegate = java.util.concurrent.Executors.newSingleThreadExecutor();
        this.bridge = null;
        this.secondaryTask = null;
    }

    public CaptureStore(MainActivity activity, PermissionChecker permissions, ConsoleCallback bridge) {
        this.activity = activity;
        this.captureDir = null;
        this.delegate = permissions;
        this.bridge = bridge;
        EventSink sink = new EventSink(bridge);
        this.state = new VoiceRecorder(activity, sink);
        this.secondaryTask = new PlaybackController(activity, sink);
        this.handler = new Handler(Looper.getMainLooper());
        // New tokens reach the page while this console lives; MainActivity clears it in onDestroy.
        NullSafeStrings.tokenReceiver = this;
    }

    /** A push token from the messaging service, on any thread: kept and sent to the page. */
    @Override
    public final void receiveToken(String token) {
        this.token = token;
        ((Handler) handler).post(new BackgroundTask2(this, token, (byte) 14));
    }

    /** A capture name that can be shared: a valid stem whose PNG exists. */
    public final boolean accepts(String name) {
        return CaptureNameValidator.NAME_PATTERN.matches(name)
                && new File((File) captureDir, name.concat(".png")).isFile();
    }

    /** A capture as the page sees it: name (its file is /captures/NAME.png), size, gallery flag. */
    public static JSONObject captureJson(String name, int width, int height, boolean inGallery) {
        try {
            return new JSONObject()
                    .put("name", name)
                    .put("width", width)
                    .put("height", height)
                    .put("inGallery", inGallery);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static JSONObject errorResult(String error) {
        try {
            return new JSONObject().put("error", error);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
