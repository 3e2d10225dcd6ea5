package unnamed;

import java.util.Comparator;

/** Compares by each key in turn; the first key that differs decides. Null keys come first. */
public final class MultiKeyComparator implements Comparator {
    public final PartVisibility[] keys;

    public MultiKeyComparator(PartVisibility[] keys) {
        this.keys = keys;
    }

    @Override
    public final int compare(Object a, Object b) {
        for (PartVisibility key : keys) {
            int result = KeyComparator.compareValues((Comparable) key.invoke(a), (Comparable) key.invoke(b));
            if (result != 0) return result;
        }
        return 0;
    }
}
