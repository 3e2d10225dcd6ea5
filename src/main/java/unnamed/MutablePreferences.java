package unnamed;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/** The entries of a PrefStore while a change runs; frozen once the change is done. */
public final class MutablePreferences {
    public final Map preferencesMap;
    public boolean frozen;

    public MutablePreferences(Map values) {
        this.preferencesMap = new HashMap(values);
    }

    /** A copy, so callers may change the preferences while going through it. */
    public Map asMap() {
        return Collections.unmodifiableMap(new HashMap(preferencesMap));
    }

    public void checkNotFrozen() {
        if (frozen) {
            throw new IllegalStateException("Preferences can only be changed inside a change.");
        }
    }

    /** A null value removes the entry; a set is stored as an unmodifiable copy. */
    public void set(PrefKey key, Object value) {
        checkNotFrozen();
        if (value == null) {
            preferencesMap.remove(key);
        } else if (value instanceof Set) {
            preferencesMap.put(key, Collections.unmodifiableSet(new HashSet((Set) value)));
        } else {
            preferencesMap.put(key, value);
        }
    }
}
