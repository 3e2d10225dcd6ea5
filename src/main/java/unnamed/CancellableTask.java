package unnamed;

/** A cancellable continuation that waits for a lock on behalf of an owner. */
public interface CancellableTask {
}
