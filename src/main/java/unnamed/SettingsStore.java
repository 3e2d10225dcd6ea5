package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CopyOnWriteArrayList;

// Settings the page can change, kept in preferences, with listeners told on the main thread.
// Kind 0 holds the FeedbackSettings, kind 1 the LightSettings.
public final class SettingsStore {
    public final SharedPreferences prefs;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final CopyOnWriteArrayList<Invokable> listeners = new CopyOnWriteArrayList<>();
    /** Replaced whole under the store lock; readers take the reference as it is. */
    public volatile Object current;

    public SettingsStore(Context context, byte kind) {
        if (kind == 0) {
            prefs = context.getSharedPreferences("feedback", Context.MODE_PRIVATE);
            current = new FeedbackSettings(prefs.getBoolean("sound", true),
                    prefs.getFloat("volume", 1.0F), prefs.getBoolean("vibration", true));
        } else {
            prefs = context.getSharedPreferences("light", Context.MODE_PRIVATE);
            current = new LightSettings(prefs.getBoolean("on", true),
                    prefs.getFloat("level", 1.0F), prefs.getFloat("screen", 1.0F));
        }
    }
}
