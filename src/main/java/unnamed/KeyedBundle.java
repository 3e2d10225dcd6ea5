package unnamed;

/** A set of results under keys. */
public interface KeyedBundle {
}
