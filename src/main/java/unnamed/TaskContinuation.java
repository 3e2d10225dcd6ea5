package unnamed;

/** Turns a finished task into the next value, or into the next task. */
public interface TaskContinuation {
    Object apply(Task task) throws Exception;
}
