package unnamed;

/** Null-safe equality, and the game screen's place on the shell. */
public abstract class ObjectEquals {
    /** The game screen's window in the shell, in model units: left, bottom, right and top. */
    public static final float[] BOUNDS = {-0.4F, 0.95F, 0.4F, 1.8F};

    public static boolean areEqual(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }

    /** A job's final state as a result: a FailureResult for a CompletedWithError, else the value. */
    public static Object recoverResult(Object state) {
        return state instanceof CompletedWithError ? new FailureResult(((CompletedWithError) state).cause) : Closeables.unbox(state);
    }
}
