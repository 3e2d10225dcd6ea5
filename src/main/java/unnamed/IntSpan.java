package unnamed;

/** A range of integers with a step, such as 3 down to 0. */
public final class IntSpan extends IntSteps {
    public IntSpan(int first, int last, int step) {
        super(first, last, step);
    }
}
