package unnamed;

/** The state of a job that has not completed yet. */
public interface JobStatus {
    boolean isActive();

    /** The nodes waiting on the job, or null while there are none. */
    HandlerList getRoot();
}
