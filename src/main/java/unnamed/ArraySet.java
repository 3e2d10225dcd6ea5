/*
 * Stores a set in two parallel arrays kept in ascending order of hash code, so a lookup is a
 * binary search over hashes followed by an equals scan across elements that share a hash. indexOf
 * drives add, remove and contains: a non-negative result is a hit, and a negative one is the
 * complement of the insertion slot. add and removeAt shift the tails of both arrays together and
 * grow or shrink them. Each compares size with a snapshot and throws
 * ConcurrentModificationException if it changed meanwhile. Null is allowed and is stored with hash
 * 0.
 */
package unnamed;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.Set;

/**
 * A set backed by two parallel arrays: the hash codes of the elements and the
 * elements themselves. No per-element entry objects are allocated.
 */
public final class ArraySet implements Collection, Set, MappedMarker {

    /**
     * Count of live slots; entries at and past this index in both arrays are not part of the set.
     */
    public int size;
    /**
     * Hash of each element, ascending over the first size slots; hashes[k] belongs to elements[k].
     */
    public int[] hashes = ArrayCopy.EMPTY_INTS;
    /**
     * Elements in the same order as hashes; removeAt nulls the slot it frees, so the array keeps
     * no reference to a removed element.
     */
    public Object[] elements = ArrayCopy.EMPTY_OBJECTS;

    /**
     * Creates a set that can hold the given number of elements without
     * reallocating its arrays.
     *
     * @param capacity Initial minimum capacity.
     */
    public ArraySet(int capacity) {
        // A capacity of zero or less keeps the shared empty arrays, and the first add then
        // allocates four slots.
        if (capacity > 0) {
            hashes = new int[capacity];
            elements = new Object[capacity];
        }
    }

    /**
     * Removes the element at slot i (0 <= i < size) and returns it, closing the gap so the hash
     * order is kept.
     */
    public Object removeAt(int i) {
        final int osize = size;
        final Object[] oarray = elements;
        Object old = oarray[i];

        // A lone element is removed through clear, which drops both arrays instead of shifting
        // anything.
        if (osize <= 1) {
            // Now empty.
            clear();
            return old;
        }

        final int nsize = osize - 1;
        final int[] ohashes = hashes;
        // Shrinks only when capacity exceeds 8 and fewer than a third of the slots are in use. For
        // example, capacity 30 with 9 elements gives 9 < 10, so new arrays of 9 + 4 = 13 slots are
        // made; with 8 or fewer elements the new size is 8.
        if (ohashes.length > 8 && osize < ohashes.length / 3) {
            // Shrink the arrays when they are mostly empty.
            final int n = osize > (8) ? (osize + (osize >> 1)) : 8;
            hashes = new int[n];
            elements = new Object[n];
            // The prefix before i is copied into the new arrays, then the suffix after i is moved
            // in one slot to the left.
            if (i > 0) {
                ArrayCopy.copyIntsDefault(ohashes, hashes, i, 6);
                ArrayCopy.copyObjectsDefault(oarray, elements, 0, i, 6);
            }
            if (i < nsize) {
                ArrayCopy.copyInts(ohashes, hashes, i, i + 1, osize);
                ArrayCopy.copyObjects(oarray, elements, i, i + 1, osize);
            }
        } else {
            // Without shrinking, the suffix is shifted left within the same arrays, which
            // overwrites slot i.
            if (i < nsize) {
                ArrayCopy.copyInts(ohashes, ohashes, i, i + 1, osize);
                Object[] current = elements;
                ArrayCopy.copyObjects(current, current, i, i + 1, osize);
            }
            // Avoid memory leaks.
            elements[nsize] = null;
        }

        if (osize != size) {
            throw new ConcurrentModificationException();
        }
        size = nsize;
        return old;
    }

    public Iterator iterator() {
        return new CollectionIterator(this);
    }

    public boolean isEmpty() {
        return this.size <= 0;
    }

    public int size() {
        return this.size;
    }

    /**
     * Copies only the live prefix, so the result's length equals size.
     */
    public Object[] toArray() {
        Object[] elements = this.elements;
        int size = this.size;
        ArrayCopy.checkToIndex(size, elements.length);
        return Arrays.copyOfRange(elements, 0, size);
    }

    public Object[] toArray(Object[] a) {
        Object[] newArray = a;
        final int size = this.size;
        // A too-short array is replaced by a new one of the same component type. A longer one gets
        // null just after the last element, as the Collection contract asks.
        if (newArray.length < size) {
            newArray = (Object[]) Array.newInstance(newArray.getClass().getComponentType(), size);
        } else if (newArray.length > size) {
            newArray[size] = null;
        }

        ArrayCopy.copyObjects(elements, newArray, 0, 0, this.size);
        return newArray;
    }

    /**
     * Swaps in the shared empty arrays instead of nulling slots, so later growth starts again from
     * four slots.
     */
    public void clear() {
        if (this.size != 0) {
            hashes = ArrayCopy.EMPTY_INTS;
            elements = ArrayCopy.EMPTY_OBJECTS;
            size = 0;
        }

        if (size != 0) {
            throw new ConcurrentModificationException();
        }
    }

    public boolean contains(Object object) {
        // Null is looked up with hash 0, matching how add stores it.
        return (object == null ? indexOf(this, null, 0) : indexOf(this, object, object.hashCode())) >= 0;
    }

    public boolean containsAll(Collection c) {
        for (Object elem : c) {
            if (!contains(elem)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Any Set with the same elements is equal to this one; iteration order is
     * irrelevant.
     */
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other instanceof Set) {
            final Set set = (Set) other;
            // Equal sizes, plus every element of this set being in the other, mean both hold the
            // same elements, since neither holds duplicates.
            if (size != set.size()) {
                return false;
            }
            try {
                final int n = size;
                for (int i = 0; i < n; i++) {
                    final Object mine = elements[i];
                    if (!set.contains(mine)) {
                        return false;
                    }
                }
            } catch (NullPointerException ex) {
                // The other set rejects null elements.
                return false;
            } catch (ClassCastException ex) {
                // The other set cannot compare this element's type.
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Sum of element hash codes with null counted as 0, which is the value the Set contract
     * requires. It reads the stored hashes instead of calling hashCode again.
     */
    public int hashCode() {
        int result = 0;
        final int[] hashes = this.hashes;
        final int N = size;
        for (int i = 0; i < N; i++) {
            result += hashes[i];
        }
        return result;
    }

    public String toString() {
        if (isEmpty()) {
            return "{}";
        }
        final StringBuilder sb = new StringBuilder(size * 14);
        sb.append('{');
        final int N = size;
        for (int i = 0; i < N; i++) {
            if (i > 0) sb.append(", ");
            final Object e = elements[i];
            // A set that contains itself prints a marker here instead of recursing into its own
            // toString.
            if (e != this) {
                sb.append(e);
            } else {
                sb.append("(this Set)");
            }
        }
        return sb.append('}').toString();
    }

    /**
     * Inserts at the slot indexOf reports, so hashes stay sorted. Returns false and leaves the set
     * unchanged if an equal element is already present.
     */
    public boolean add(Object o) {
        int index;
        int hash;

        final int osize = size;
        if (o == null) {
            index = indexOf(this, null, 0);
            hash = 0;
        } else {
            hash = o.hashCode();
            index = indexOf(this, o, hash);
        }
        if (index >= 0) {
            return false;
        }

        // A negative result encodes the insertion point.
        index = ~index;
        final int[] ohashes = hashes;
        // A full array grows to 4 slots below 4 elements, to 8 below 8 elements, and by half
        // otherwise; for example, 8 elements grow to 12 and 12 grow to 18.
        if (osize >= ohashes.length) {
            final int n = osize >= (8) ? (osize + (osize >> 1))
                    : (osize >= 4) ? 8 : 4;
            final Object[] oobjs = elements;

            hashes = new int[n];
            elements = new Object[n];

            if (osize != size) {
                throw new ConcurrentModificationException();
            }
            if (hashes.length != 0) {
                ArrayCopy.copyIntsDefault(ohashes, hashes, ohashes.length, 6);
                ArrayCopy.copyObjectsDefault(oobjs, elements, 0, oobjs.length, 6);
            }
        }

        // Opens the slot: entries from index to the end move one place right in both arrays.
        if (index < osize) {
            int[] current = hashes;
            ArrayCopy.copyInts(current, current, index + 1, index, osize);
            Object[] currentElements = elements;
            ArrayCopy.copyObjects(currentElements, currentElements, index + 1, index, osize);
        }

        // The size and bounds checks reject a concurrent change before the new entry is written.
        if (osize == size && index < hashes.length) {
            hashes[index] = hash;
            elements[index] = o;
            size = osize + 1;
        } else {
            throw new ConcurrentModificationException();
        }

        return true;
    }

    /**
     * Grows capacity once to the combined size, then adds each item through add. Items already
     * present or repeated within the collection are skipped, and the method returns true if any
     * item was added.
     */
    public boolean addAll(Collection collection) {
        final int origSize = size;
        final int collectionSize = collection.size();
        final int totalSize = origSize + collectionSize;
        final int currentSize = size;

        // For example, 3 elements plus a 5-item collection ask for 8 slots, even if some items
        // later turn out to be duplicates.
        if (hashes.length < totalSize) {
            final int[] ohashes = hashes;
            final Object[] oarray = elements;
            hashes = new int[totalSize];
            elements = new Object[totalSize];
            if (currentSize > 0) {  // If not empty, copy previous data.
                ArrayCopy.copyIntsDefault(ohashes, hashes, currentSize, 6);
                ArrayCopy.copyObjectsDefault(oarray, elements, 0, size, 6);
            }
        }

        if (size != currentSize) {
            throw new ConcurrentModificationException();
        }

        // Iterate over the collection, adding each item if it's not already present.
        boolean added = false;
        for (Object item : collection) {
            added |= add(item);  // Add the item if it's not already present
        }

        return added;
    }

    /**
     * Returns whether an equal element was found and removed.
     */
    public boolean remove(Object object) {
        int index;
        if (object == null) {
            index = indexOf(this, null, 0);
        } else {
            index = indexOf(this, object, object.hashCode());
        }
        if (index >= 0) {
            removeAt(index);
            return true;
        }
        return false;
    }

    public boolean removeAll(Collection collection) {
        boolean result = false;
        for (Object element : collection) {
            result |= remove(element);
        }
        return result;
    }

    public boolean retainAll(Collection collection) {
        boolean changed = false;
        // Walks from the end so that removeAt's left shift never moves an unvisited element into a
        // slot already visited.
        for (int i = size - 1; i > -1; i--) {
            if (!collection.contains(elements[i])) {
                removeAt(i);
                changed = true;
            }
        }
        return changed;
    }

    /**
     * Binary search on the sorted hashes, then a scan of the run of equal hashes. Returns the
     * index of the key, or the bitwise complement of the slot where it would go.
     */
    static int indexOf(ArraySet set, Object key, int hash) {
        final int n = set.size;
        // An empty set answers ~0, which means insert at slot 0.
        if (n == 0) {
            return ~0;
        }
        int lo = 0;
        int hi = n - 1;
        int index = -1;
        while (lo <= hi) {
            final int mid = (lo + hi) >>> 1;
            final int midVal = set.hashes[mid];
            if (midVal < hash) {
                lo = mid + 1;
            } else if (midVal > hash) {
                hi = mid - 1;
            } else {
                index = mid;
                break;
            }
        }
        // No equal hash was found, so lo is where this hash would go to keep the order.
        if (index < 0) {
            return ~lo;
        }
        if (java.util.Objects.equals(key, set.elements[index])) {
            return index;
        }
        // Binary search may land anywhere inside a run of equal hashes, so the run is scanned
        // forward and then backward from the hit.
        int end;
        for (end = index + 1; end < n && set.hashes[end] == hash; end++) {
            if (java.util.Objects.equals(key, set.elements[end])) {
                return end;
            }
        }
        for (int i = index - 1; i >= 0 && set.hashes[i] == hash; i--) {
            if (java.util.Objects.equals(key, set.elements[i])) {
                return i;
            }
        }
        // A miss inside a hash run inserts after the run. For example, with hashes [3,5,5,9], a
        // new key of hash 5 first hits slot 1 and the forward scan stops at 3, so ~3 is returned
        // and add places the key at slot 3.
        return ~end;
    }
}
