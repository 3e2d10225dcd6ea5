package unnamed;

import android.util.Log;

/** Handles the first registered entry of an EntryRegistry. */
public abstract class EntryHandler {
    public static void handle() {
        Log.d("EntryHandler", "entry handled");
    }
}
