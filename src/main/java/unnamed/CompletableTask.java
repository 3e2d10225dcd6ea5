package unnamed;

/** A result that something else completes. */
public interface CompletableTask {
    boolean complete(Object value);
}
