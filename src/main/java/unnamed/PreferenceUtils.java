package unnamed;

/** Reading helpers for MutablePreferences. */
public final class PreferenceUtils {
    /** The stored value, or the fallback when the key holds none. */
    public static Object getOrDefault(MutablePreferences preferences, PrefKey key, Object fallback) {
        Object value = preferences.preferencesMap.get(key);
        return value != null ? value : fallback;
    }
}
