package unnamed;

import java.util.Map;

/**
 * A linked, read-only map entry.
 *
 * @param <K> The type of keys in the entry.
 * @param <V> The type of values in the entry.
 */
public final class MapEntry<K, V> implements Map.Entry<K, V> {
    /**
     * The links are mutable, even though the key and value are final.
     */
    public MapEntry<K, V> next;
    public MapEntry<K, V> previous;
    public final K key;
    public final V value;

    public MapEntry(K key, V value) {
        this.key = key;
        this.value = value;
    }

    public final K getKey() {
        return key;
    }

    public final V getValue() {
        return value;
    }

    /**
     * An entry modification is not supported.
     *
     * @throws UnsupportedOperationException as there can be no modification.
     */
    public final V setValue(V newValue) {
        throw new UnsupportedOperationException("An entry modification is not supported");
    }

    /**
     * Only another MapEntry can be equal. Other Map.Entry implementations with the same key and
     * value are not.
     */
    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof MapEntry)) {
            return false;
        }

        MapEntry<?, ?> otherEntry = (MapEntry<?, ?>) other;
        // A null key or value throws NullPointerException here, and in hashCode.
        return key.equals(otherEntry.key) && value.equals(otherEntry.value);
    }

    /**
     * XOR of the key and value hashes, the same combination Map.Entry specifies.
     */
    public final int hashCode() {
        int result = key.hashCode();
        result ^= value.hashCode();
        return result;
    }

    public final String toString() {
        return key + "=" + value;
    }
}
