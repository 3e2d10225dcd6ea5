package unnamed;

import java.util.Comparator;

/** Orders installed looks (kind 1): by title ignoring case, then by slug. */
public final class OrderComparator implements Comparator {
    public final byte kind;

    public OrderComparator(byte kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object a, Object b) {
        LookEntry x = (LookEntry) a;
        LookEntry y = (LookEntry) b;
        int byTitle = String.CASE_INSENSITIVE_ORDER.compare(x.title, y.title);
        return byTitle != 0 ? byTitle : x.slug.compareTo(y.slug);
    }
}
