/*
 * Wraps a cache object. The no-argument constructor supplies a new, empty SparseIntArray.
 */
package unnamed;

import android.util.SparseIntArray;

public final class SparseIntArrayHolder {
    public final Object cache;

    public SparseIntArrayHolder(Object cache) {
        this.cache = cache;
    }

    public SparseIntArrayHolder() {
        Object listener = ArrayDefaults.DEFAULT;
        this.cache = new SparseIntArray();
    }
}
