package unnamed;

/** Marks a collection type that mirrors a read-only or mutable collection interface. */
public interface MappedMarker {
}
