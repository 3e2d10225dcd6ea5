package unnamed;

import java.util.Iterator;

/** The integers from first towards last by step, last included when the steps land on it. */
public class IntSteps implements Iterable<Integer> {
    public final int first;
    public final int last;
    public final int step;

    public IntSteps(int first, int last, int step) {
        if (step == 0) {
            throw new IllegalArgumentException("Step must be non-zero.");
        }
        this.first = first;
        // The last value actually reached, so the iterator can stop on it exactly.
        if (step > 0) {
            this.last = first >= last ? last : last - Math.floorMod(Math.floorMod(last, step) - Math.floorMod(first, step), step);
        } else {
            this.last = first <= last ? last : last + Math.floorMod(Math.floorMod(first, -step) - Math.floorMod(last, -step), -step);
        }
        this.step = step;
    }

    @Override
    public final Iterator<Integer> iterator() {
        return new IntSpanIterator(this.first, this.last, this.step);
    }
}
