package unnamed;

/**
 * Makes one component from what the scope gives it.
 */
public interface ValueProvider {
    Object provide(ComponentScope scope);
}
