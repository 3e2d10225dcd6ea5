package unnamed;

/** Turns the result of a task that succeeded into the next task. */
public interface Continuation {
    Task apply(Object result) throws Exception;
}
