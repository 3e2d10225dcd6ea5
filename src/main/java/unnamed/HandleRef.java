package unnamed;

/** Holds one object for whoever is handed this reference: a decor view, a launcher handle. */
public final class HandleRef {
    public final Object holder;

    public HandleRef(Object holder) {
        this.holder = holder;
    }
}
