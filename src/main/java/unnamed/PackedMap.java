/*
 * Implements a map on two parallel arrays, where index i of keys pairs with index i of values.
 * Only the first size slots are live. Each lookup does a linear scan with Objects.equals, so a
 * null key is allowed. AbstractMap builds its remaining operations on entrySet, which returns a
 * MapView of kind 0.
 */
package unnamed;

import java.util.AbstractMap;
import java.util.Arrays;
import java.util.Objects;
import java.util.Set;

/** A map kept in two parallel arrays, in insertion order; lookups scan the keys. */
public class PackedMap extends AbstractMap {
    public int size;
    public Object[] keys = ArrayCopy.EMPTY_OBJECTS;
    public Object[] values = ArrayCopy.EMPTY_OBJECTS;

    public int indexOfKey(Object key) {
        for (int i = 0; i < size; i++) {
            // Objects.equals lets a null key match a stored null key.
            if (Objects.equals(keys[i], key)) {
                return i;
            }
        }
        return -1;
    }

    public Object keyAt(int index) {
        return keys[index];
    }

    public Object valueAt(int index) {
        return values[index];
    }

    /** Removes the entry at index and returns its value. */
    public Object removeAt(int index) {
        Object old = values[index];
        // The later entries move down one slot in both arrays, keeping the rest in insertion
        // order.
        ArrayCopy.copyObjects(keys, keys, index, index + 1, size);
        ArrayCopy.copyObjects(values, values, index, index + 1, size);
        size--;
        // The now-duplicated last slot is cleared so the arrays keep no stale references.
        keys[size] = null;
        values[size] = null;
        return old;
    }

    @Override
    public Object put(Object key, Object value) {
        int index = indexOfKey(key);
        // An existing key keeps its position and only its value is replaced.
        if (index >= 0) {
            Object old = values[index];
            values[index] = value;
            return old;
        }
        if (size == keys.length) {
            // Capacity grows by half, with a minimum of 4: 0 becomes 4, 4 becomes 6, 6 becomes 9.
            int n = size < 4 ? 4 : size + (size >> 1);
            keys = Arrays.copyOf(keys, n);
            values = Arrays.copyOf(values, n);
        }
        keys[size] = key;
        values[size] = value;
        size++;
        return null;
    }

    @Override
    public Object get(Object key) {
        int index = indexOfKey(key);
        // null comes back both for an absent key and for a key mapped to null.
        return index >= 0 ? values[index] : null;
    }

    @Override
    public Object remove(Object key) {
        int index = indexOfKey(key);
        return index >= 0 ? removeAt(index) : null;
    }

    @Override
    public int size() {
        return size;
    }

    @Override
    public Set entrySet() {
        return new MapView(this, (byte) 0);
    }
}
