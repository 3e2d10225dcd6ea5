package unnamed;

/** Told when a task completes, whatever the outcome. */
public interface TaskListener {
    void onComplete(Task task);
}
