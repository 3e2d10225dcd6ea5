package unnamed;

import java.util.Comparator;

/**
 * Comparators, by kind: 0 orders by the key its function gives (null first); 1 puts the
 * preferred value first and keeps the others in their order.
 */
public final class KeyComparator implements Comparator {
    public final Object key;
    public final byte kind;

    public KeyComparator(Object key, byte kind) {
        this.key = key;
        this.kind = kind;
    }

    @Override
    public final int compare(Object a, Object b) {
        if (kind == 1) {
            return Boolean.compare(!NullSafeStrings.areEqual(a, key), !NullSafeStrings.areEqual(b, key));
        }
        PartVisibility function = (PartVisibility) key;
        return compareValues((Comparable) function.invoke(a), (Comparable) function.invoke(b));
    }

    public static int compareValues(Comparable a, Comparable b) {
        if (a == b) return 0;
        if (a == null) return -1;
        if (b == null) return 1;
        return a.compareTo(b);
    }
}
