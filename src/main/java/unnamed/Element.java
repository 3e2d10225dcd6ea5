package unnamed;

/** A marker shared by static holders. */
public interface Element {
}
