package unnamed;

/** Something that can be connected to a service. */
public interface Connectable {
}
