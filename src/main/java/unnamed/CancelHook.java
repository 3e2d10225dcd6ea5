package unnamed;

/** Runs when a suspended wait is cancelled. */
public interface CancelHook {
    void invoke(Throwable cause);
}
