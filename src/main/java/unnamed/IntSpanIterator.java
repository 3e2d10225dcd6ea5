/*
 * Yields first, first+step and so on until finalElement, which IntSteps has already moved onto a
 * value the steps reach, so the equality test stops exactly there.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

/** Walks an IntSteps; hasMore tells whether next has a value. */
public final class IntSpanIterator implements Iterator<Integer> {
    public final int step;
    public final int finalElement;
    public boolean hasMore;
    public int nextValue;

    public IntSpanIterator(int first, int last, int step) {
        this.step = step;
        this.finalElement = last;
        this.hasMore = step > 0 ? first <= last : first >= last;
        // On an empty range nextValue is last, so next throws at once; for example first 5, last
        // 3, step 1 gives hasMore false and throws.
        this.nextValue = this.hasMore ? first : last;
    }

    @Override
    public final boolean hasNext() {
        return this.hasMore;
    }

    @Override
    public final Integer next() {
        int value = this.nextValue;
        if (value == this.finalElement) {
            if (!this.hasMore) {
                throw new NoSuchElementException();
            }
            this.hasMore = false;
        } else {
            this.nextValue += this.step;
        }
        return value;
    }
}
