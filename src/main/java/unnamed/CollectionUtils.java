/*
 * Joins items into text, turns number lists into primitive arrays, and copies iterables into lists
 * and sets. Each copy returns a shared empty instance, a singleton or a new collection, chosen by
 * the number of items. Sets keep insertion order through LinkedHashSet and are sized by
 * mapCapacity so they need not rehash while filling.
 */
package unnamed;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public abstract class CollectionUtils {
  /**
   * Writes prefix first, separator between items and postfix last.
   */
  public static final void appendTo(Iterable iterable, StringBuilder appendable, CharSequence separator, CharSequence prefix, CharSequence postfix, CharSequence truncated, PartVisibility transform) {
    appendable.append(prefix);
    int count = 0;
    Iterator iterator = iterable.iterator();
    while (iterator.hasNext()) {
      Object next = iterator.next();
      count++;
      // count starts at 0, so the separator goes before every item except the first. For example,
      // a, b, c with ", " gives "a, b, c".
      if (count > 1) {
        appendable.append(separator);
      }
      // The transform's result is cast to CharSequence, so any other result type throws.
      if (transform != null) {
        appendable.append((CharSequence) transform.invoke(next));
        continue;
      } else {
        // A null item goes through append(CharSequence), which writes the text "null".
        if (next == null ? true : next instanceof CharSequence) {
          appendable.append((CharSequence) next);
          continue;
        } else if (next instanceof Character) {
          appendable.append(((Character) next).charValue());
          continue;
        } else {
          appendable.append((CharSequence) next.toString());
          continue;
        }
      }
    }
    appendable.append(postfix);
  }

  /**
   * mask bits reset arguments to defaults: bit 2 blanks the prefix, bit 4 blanks the postfix and
   * bit 32 drops the transform. For example, mask 6 with "[" and "]" joins the items with no
   * brackets.
   */
  public static String joinToString(Collection collection, String separator, String prefix, String postfix, PartVisibility transform, int mask) {
    if ((mask & 2) != 0) {
      prefix = "";
    }
    if ((mask & 4) != 0) {
      postfix = "";
    }
    if ((mask & 32) != 0) {
      transform = null;
    }

    StringBuilder sb = new StringBuilder();
    appendTo(collection, sb, separator, prefix, postfix, "...", transform);
    return sb.toString();
  }

  /**
   * Items are added in iteration order, and the target collection's own add decides whether
   * duplicates stay.
   */
  public static final void addAll(Iterable iterable, AbstractCollection collection) {
    Iterator iterator = iterable.iterator();
    while (iterator.hasNext()) {
      collection.add(iterator.next());
    }
  }

  /**
   * Every element must be a Number or the cast throws. An empty list gives a zero-length array.
   */
  public static float[] toFloatArray(ArrayList list) {
    float[] floats = new float[list.size()];
    Iterator it = list.iterator();
    int i = 0;
    while (it.hasNext()) {
      floats[i] = ((Number) it.next()).floatValue();
      i++;
    }
    return floats;
  }

  public static List sortedList(ArrayList list, Comparator comparator) {
    // A list of zero or one element skips sorting and goes through toList.
    if (list.size() <= 1) { return toList(list); }
    Object[] array = list.toArray(new Object[0]);
    if (array.length > 1) {
      Arrays.sort(array, (Comparator<? super Object>) comparator);
    }
    // The result is a fixed-size list backed by the sorted copy, so the input list keeps its
    // order.
    return Arrays.asList(array);
  }

  /**
   * intValue truncates fractions, so 2.9 becomes 2.
   */
  public static int[] toIntArray(ArrayList list) {
    int[] ints = new int[list.size()];
    Iterator it = list.iterator();
    int i = 0;
    while (it.hasNext()) {
      ints[i] = ((Number) it.next()).intValue();
      i++;
    }
    return ints;
  }

  public static List toList(Iterable iterable) {
    // A collection's known size picks the result directly. Any other iterable is first copied into
    // an ArrayList and then checked by size.
    if (iterable instanceof Collection) {
      Collection collection = (Collection) iterable;
      switch (collection.size()) {
        case 0:
          return EmptyList.INSTANCE;
        case 1:
          // Lists use get(0) instead of building an iterator.
          return listOf(iterable instanceof List ? ((List) iterable).get(0) : collection.iterator().next());
        default:
          return new ArrayList(collection);
      }
    } else {
      ArrayList arrayList = iterable instanceof Collection ?
        new ArrayList((Collection) iterable) : new ArrayList();
      addAll(iterable, arrayList);
      switch (arrayList.size()) {
        case 0:
          return EmptyList.INSTANCE;
        case 1:
          return listOf(arrayList.get(0));
        default:
          return arrayList;
      }
    }
  }

  public static Set toSet(Iterable iterable) {
    if (iterable instanceof Collection) {
      Collection collection = (Collection) iterable;
      switch (collection.size()) {
        case 0:
          return EmptySet.INSTANCE;
        case 1: {
          return Collections.singleton(iterable instanceof List ? ((List) iterable).get(0) : collection.iterator().next());
        }
        default: {
          // Because duplicates collapse, the result can hold fewer items than the input.
          LinkedHashSet linkedHashSet = new LinkedHashSet(mapCapacity(collection.size()));
          addAll(iterable, linkedHashSet);
          return linkedHashSet;
        }
      }
    } else {
      // With no size known, the set starts at default capacity and grows as needed.
      LinkedHashSet linkedHashSet2 = new LinkedHashSet();
      addAll(iterable, linkedHashSet2);
      switch (linkedHashSet2.size()) {
        case 0:
          return EmptySet.INSTANCE;
        case 1:
          return Collections.singleton(linkedHashSet2.iterator().next());
        default:
          return linkedHashSet2;
      }
    }
  }

  /** A fixed-size list backed by the array. */
  public static List listOf(Object[] elements) {
    return elements.length > 0 ? Arrays.asList(elements) : EmptyList.INSTANCE;
  }

  /** An immutable single-element list. */
  public static List listOf(Object element) {
    return Collections.singletonList(element);
  }

  /** Keeps the array order and drops duplicates. */
  public static Set setOf(Object[] elements) {
    if (elements.length == 0) {
      return EmptySet.INSTANCE;
    }
    LinkedHashSet set = new LinkedHashSet(mapCapacity(elements.length));
    Collections.addAll(set, elements);
    return set;
  }

  /** The size of a collection, else 10 as a first guess. */
  public static int sizeOrDefault(Iterable iterable) {
    return iterable instanceof Collection ? ((Collection) iterable).size() : 10;
  }

  /** A hash capacity that holds expectedSize entries without growing. */
  public static int mapCapacity(int expectedSize) {
    if (expectedSize < 0) {
      return expectedSize;
    }
    if (expectedSize < 3) {
      // Sizes 0 to 2 just add one.
      return expectedSize + 1;
    }
    // Sizes of 2^30 and above get Integer.MAX_VALUE.
    if (expectedSize < 1073741824) {
      // Divides by the 0.75 load factor and adds one. For example, 12 gives 12 / 0.75 + 1 = 17.
      return (int) ((expectedSize / 0.75f) + 1.0f);
    }
    return Integer.MAX_VALUE;
  }
}
