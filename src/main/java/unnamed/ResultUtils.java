package unnamed;

/** Reads results that are either a value or a FailureResult. */
public final class ResultUtils {
    private ResultUtils() {
    }

    /** The failure of a FailureResult, null for a value. */
    public static Throwable exceptionOrNull(Object result) {
        return result instanceof FailureResult ? ((FailureResult) result).exception : null;
    }
}
