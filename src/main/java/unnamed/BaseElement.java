package unnamed;

/** Base of static holders. */
public abstract class BaseElement {
}
