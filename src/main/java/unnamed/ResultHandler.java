package unnamed;

/** Receives a task once it is complete, whatever the outcome. */
public interface ResultHandler {
    void handle(Task task);
}
