/*
 * Wraps the map's entry-set iterator, so next yields Map.Entry objects in ascending key order and
 * remove deletes the last returned entry from the map itself.
 */
package unnamed;

import java.util.Iterator;

/** Walks the entries of a SortedArrayMap in key order. */
public final class SortedArrayMapIterator implements Iterator {
    public final Iterator entries;

    public SortedArrayMapIterator(SortedArrayMap map) {
        this.entries = map.entrySet().iterator();
    }

    @Override
    public boolean hasNext() {
        return entries.hasNext();
    }

    @Override
    public Object next() {
        return entries.next();
    }

    @Override
    public void remove() {
        entries.remove();
    }
}
