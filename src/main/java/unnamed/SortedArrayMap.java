package unnamed;

import java.util.TreeMap;

/** A map kept in key order. */
public class SortedArrayMap extends TreeMap {
    /** Puts the entry in its key's place and returns the value it replaced. */
    public Object insert(Comparable key, Object value) {
        return put(key, value);
    }
}
