package unnamed;

/** Receives the index an IndexedRunnable carries. */
public interface IndexTarget {
    void onIndex(int index);
}
