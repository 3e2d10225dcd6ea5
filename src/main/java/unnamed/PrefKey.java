/*
 * Wraps a preference name so keys compare, hash and print by that name alone; keys with equal
 * names are interchangeable in maps.
 */
package unnamed;

/** Names one entry of a PrefStore. */
public final class PrefKey {
    public final String name;

    public PrefKey(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PrefKey && name.equals(((PrefKey) o).name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
