package unnamed;

/** Carries the exception a task failed with out of getResult. */
public final class TaskExecutionException extends RuntimeException {
    public TaskExecutionException(Throwable cause) {
        super(cause);
    }
}
