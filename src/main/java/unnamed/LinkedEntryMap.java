/*
 * Keeps entries in a doubly linked chain searched by key, and removal notifies every live iterator
 * before unlinking. Equality, hashing and text form each walk the entries with a fresh iterator,
 * which is also registered.
 */
package unnamed;

import java.util.Iterator;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Doubly linked entries. Lookup starts at head and follows previous links; the head has no next and
 * the tail has no previous. Live iterators are kept as weak keys so they can be told about removals.
 */
public class LinkedEntryMap implements Iterable {
    public final WeakHashMap iterators = new WeakHashMap();
    public MapEntry head;
    public MapEntry tail;
    public int size = 0;

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof LinkedEntryMap)) {
            return false;
        }
        LinkedEntryMap linkedEntryMap = (LinkedEntryMap) obj;
        // Different sizes fail fast. Elements are then compared pairwise in order, and leftovers
        // on either side mean the maps are not equal.
        if (size != linkedEntryMap.size) {
            return false;
        }
        Iterator it = iterator();
        Iterator it2 = linkedEntryMap.iterator();
        while (it.hasNext() && it2.hasNext()) {
            Object next = it.next();
            Object next2 = it2.next();
            if ((next == null && next2 != null) || (next != null && !next.equals(next2))) {
                return false;
            }
        }
        if (it.hasNext() || it2.hasNext()) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Sums element hashes, so equal maps, which hold equal elements, get equal hashes; every
        // element must be non-null here.
        Iterator it = iterator();
        int i = 0;
        while (it.hasNext()) {
            i += it.next().hashCode();
        }
        return i;
    }

    @Override
    public final Iterator iterator() {
        Iterator entryIterator = new NodeIterator(this);
        iterators.put(entryIterator, Boolean.FALSE);
        return entryIterator;
    }

    @Override
    public final String toString() {
        StringBuilder stringBuilder = new StringBuilder("[");
        Iterator it = iterator();
        while (it.hasNext()) {
            stringBuilder.append(it.next().toString());
            if (it.hasNext()) {
                stringBuilder.append(", ");
            }
        }
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    public MapEntry findEntry(Object key) {
        MapEntry mapEntry = head;
        // Returns the first entry whose key equals the argument, or null after passing the tail;
        // stored keys must be non-null because equals is called on them.
        while (mapEntry != null && !mapEntry.key.equals(key)) {
            mapEntry = mapEntry.previous;
        }
        return mapEntry;
    }

    public Object remove(Object key) {
        MapEntry entry = findEntry(key);
        if (entry == null) {
            return null;
        }
        size += -1;
        WeakHashMap weakHashMap = this.iterators;
        if (!weakHashMap.isEmpty()) {
            // Iterators are told about the removal before unlinking, while the entry's links are
            // still intact.
            for (NodeCursor onRemove : (Set<NodeCursor>) weakHashMap.keySet()) {
                onRemove.onEntryRemoved(entry);
            }
        }
        MapEntry next = entry.next;
        MapEntry previous = entry.previous;
        // An entry with no next was the head, so head moves to its previous; the tail update below
        // mirrors this.
        if (next != null) {
            next.previous = previous;
        } else {
            head = previous;
        }
        previous = entry.previous;
        if (previous != null) {
            previous.next = next;
        } else {
            tail = next;
        }
        entry.previous = null;
        entry.next = null;
        return entry.value;
    }
}
