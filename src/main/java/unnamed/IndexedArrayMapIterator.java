/*
 * Iterates a PackedMap through its index accessors and returns an immutable key and value snapshot
 * at each step. remove steps the index back one place, so the walk resumes at the slot of the
 * removed entry.
 */
package unnamed;

import java.util.AbstractMap;
import java.util.Iterator;
import java.util.NoSuchElementException;

/** Walks the entries of a PackedMap by index; remove drops the last entry returned. */
public final class IndexedArrayMapIterator implements Iterator {
    public final PackedMap map;
    public int index;
    public boolean canRemove;

    public IndexedArrayMapIterator(PackedMap map) {
        this.map = map;
    }

    @Override
    public boolean hasNext() {
        return index < map.size;
    }

    @Override
    public Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        int i = index++;
        canRemove = true;
        return new AbstractMap.SimpleImmutableEntry(map.keyAt(i), map.valueAt(i));
    }

    @Override
    public void remove() {
        // canRemove is cleared after each removal, so a second remove without a next in between
        // throws.
        if (!canRemove) {
            throw new IllegalStateException("Call next() before removing an element.");
        }
        // Pre-decrementing targets the index next() just used and leaves index there for the
        // following call.
        map.removeAt(--index);
        canRemove = false;
    }
}
