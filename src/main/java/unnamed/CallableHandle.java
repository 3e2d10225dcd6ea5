package unnamed;

/** A function or property that can be called by reference. */
public interface CallableHandle {
}
