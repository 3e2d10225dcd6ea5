/*
 * The constructor sets size once from the source. Traversal then runs index from 0 up to that
 * size. remove() keeps index and size in step with the removal it makes.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

// Index-based iterator over a packed set (kind 2) or over the keys (kind 0)
// or values (kind 1) of a packed map.
public final class CollectionIterator implements Iterator, MappedMarker {
  public byte kind;
  public Object source;
  public int index;
  public boolean canRemove;
  /**
   * A snapshot of the source's size taken at construction. Only this iterator's own remove()
   * lowers it.
   */
  public int size;

  public CollectionIterator(ArraySet source) {
    this(source.size);
    this.kind = 2;
    this.source = source;
  }

  public CollectionIterator(int size) {
    this.size = size;
  }

  /**
   * kind 0 walks keys and 1 walks values, both by index into the same map.
   */
  public CollectionIterator(PackedMap source, byte kind) {
    this(source.size);
    this.kind = kind;
    this.source = source;
  }

  @Override
  public boolean hasNext() {
    return this.index < this.size;
  }

  @Override
  public Object next() {
    if (!hasNext()) {
      throw new NoSuchElementException();
    }
    int i = this.index;
    Object element;
    switch (this.kind) {
      case 0:
        element = ((PackedMap) this.source).keyAt(i);
        break;
      case 1:
        element = ((PackedMap) this.source).valueAt(i);
        break;
      // Any kind other than 0 or 1 treats the source as a ArraySet.
      default:
        element = ((ArraySet) this.source).elements[i];
        break;
    }
    this.index++;
    this.canRemove = true;
    return element;
  }

  /**
   * Steps index back to the slot just returned and removes it there, so the element that shifts
   * into that slot is returned next. For example, with size 3 and two next() calls, index is 2;
   * remove() sets index to 1, removes slot 1 and lowers size to 2, and the next next() returns the
   * element that was in slot 2.
   */
  @Override
  public void remove() {
    if (this.canRemove) {
      int index = this.index - 1;
      this.index = index;
      switch (this.kind) {
        case 0:
          ((PackedMap) this.source).removeAt(index);
          break;
        case 1:
          ((PackedMap) this.source).removeAt(index);
          break;
        default:
          ((ArraySet) this.source).removeAt(index);
          break;
      }
      this.size--;
      // Cleared so that a second remove() without a new next() reaches the error below.
      this.canRemove = false;
      return;
    }
    GlErrorLog.illegalState("Call next() before removing an element.");
  }
}
