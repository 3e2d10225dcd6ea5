package unnamed;

/** A position in a table. */
public class IndexSlot {
    public final int index;

    public IndexSlot(int index) {
        this.index = index;
    }
}
