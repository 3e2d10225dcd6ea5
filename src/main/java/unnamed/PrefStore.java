package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A small store of numbers, text and sets of text in one preferences file, keyed by PrefKey.
 * A change is a function over MutablePreferences: update applies it at once, execute queues it
 * on the store's own thread.
 */
public final class PrefStore {
    public final String name;
    public final SharedPreferences prefs;
    public final ExecutorService writer = Executors.newSingleThreadExecutor();

    public PrefStore(Context context, String name) {
        this.name = name;
        this.prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** Every stored entry, keyed by PrefKey. */
    public synchronized Map read() {
        HashMap map = new HashMap();
        for (Map.Entry entry : prefs.getAll().entrySet()) {
            map.put(new PrefKey((String) entry.getKey()), entry.getValue());
        }
        return map;
    }

    /** Applies the change (a PartVisibility over MutablePreferences) and writes the result. */
    public synchronized void update(Object change) {
        MutablePreferences preferences = new MutablePreferences(read());
        ((PartVisibility) change).invoke(preferences);
        preferences.frozen = true;
        SharedPreferences.Editor editor = prefs.edit().clear();
        for (Map.Entry entry : (Set<Map.Entry>) preferences.asMap().entrySet()) {
            String key = ((PrefKey) entry.getKey()).name;
            Object value = entry.getValue();
            if (value instanceof Long) {
                editor.putLong(key, (Long) value);
            } else if (value instanceof Set) {
                editor.putStringSet(key, new HashSet((Set) value));
            } else {
                editor.putString(key, String.valueOf(value));
            }
        }
        editor.commit();
    }

    /** Queues the change; it is written later, after the changes queued before it. */
    public void execute(Object change) {
        writer.execute(() -> update(change));
    }
}
