package unnamed;

/**
 * Runnable that hands a stored index to its owner when it runs.
 */
public final class IndexedRunnable implements Runnable {

  public final IndexTarget owner;
  public final int index;

  public IndexedRunnable(IndexTarget owner, int index) {
    this.owner = owner;
    this.index = index;
  }

  @Override
  public final void run() {
    // The index is fixed at construction, so every run reports the same value.
    owner.onIndex(index);
  }
}
