/*
 * Adapts a backing map to a Set chosen by kind. size and iterator pick a concrete path for each
 * kind, while add, remove, contains and clear are specialized only for kind 1 and otherwise fall
 * back to AbstractSet, which works through the iterator. Any kind other than 0 is treated as a
 * SortedArrayMap by iterator and size.
 */
package unnamed;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;

/** Set view over a map; kind 0 wraps an {@link PackedMap}, kind 1 the entries of a {@link SortedArrayMap}. */
public class MapView extends AbstractSet {
  public final byte kind;
  public final Map backing;

  public MapView(Map map, byte kind) {
    this.kind = kind;
    this.backing = map;
  }

  @Override
  public boolean add(Object element) {
    switch (kind) {
      case 1:
        {
          // An entry whose key is present with an equal value is refused; a present key with a
          // different value still reaches insert.
          boolean added = !contains(element);
          if (added) {
            java.util.Map.Entry entry = (java.util.Map.Entry) element;
            ((SortedArrayMap) backing).insert((Comparable) entry.getKey(), entry.getValue());
          }
          return added;
        }
      default:
        // AbstractSet.add throws UnsupportedOperationException, so views of any kind other than 1
        // cannot grow through this set.
        return super.add(element);
    }
  }

  @Override
  public void clear() {
    switch (kind) {
      case 1:
        ((SortedArrayMap) backing).clear();
        break;
      default:
        super.clear();
        break;
    }
  }

  /**
   * Kind 1 matches on the stored value for the key; a null value matches only a key that is there.
   */
  @Override
  public boolean contains(Object element) {
    switch (kind) {
      case 1:
        java.util.Map.Entry entry = (java.util.Map.Entry) element;
        Object value = ((SortedArrayMap) backing).get(entry.getKey());
        Object expected = entry.getValue();
        return value == null ? expected == null && backing.containsKey(entry.getKey()) : value.equals(expected);
      default:
        return super.contains(element);
    }
  }

  @Override
  public Iterator iterator() {
    switch (kind) {
      case 0:
        return new IndexedArrayMapIterator((PackedMap) backing);
      default:
        return new SortedArrayMapIterator((SortedArrayMap) backing);
    }
  }

  @Override
  public boolean remove(Object element) {
    switch (kind) {
      case 1:
        {
          // Removes the key only when its stored value matches, so an entry carrying a different
          // value leaves the map unchanged.
          boolean removed = contains(element);
          if (removed) {
            Map.Entry entry = (Map.Entry) element;
            ((SortedArrayMap) backing).remove(entry.getKey());
          }
          return removed;
        }
      default:
        return super.remove(element);
    }
  }

  @Override
  public final int size() {
    switch (kind) {
      case 0:
        // Kind 0 reads the size field directly rather than counting entries.
        return ((PackedMap) backing).size;
      default:
        return ((SortedArrayMap) backing).size();
    }
  }
}
