package unnamed;

/**
 * Reads one value out of the given storage.
 */
public interface ValueProvider {
    Object get(AppStorage storage);
}
