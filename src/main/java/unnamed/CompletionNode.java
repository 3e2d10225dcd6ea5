package unnamed;

/**
 * A node told when its job is cancelling (isRecoverable true) or has completed (false), with the
 * failure cause or null.
 */
public abstract class CompletionNode implements Disposable {
    public JobBase job;

    public abstract boolean isRecoverable();

    public abstract void fail(Throwable cause);

    /** Takes the node off its job. */
    @Override
    public void dispose() {
        job.removeNode(this);
    }
}
