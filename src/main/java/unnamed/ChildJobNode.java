package unnamed;

import java.util.concurrent.CancellationException;

/** Links a child job to its parent: cancelling the parent cancels the child, and the child reports failures up. */
public final class ChildJobNode extends CompletionNode implements ParentJob {
    public final JobBase child;

    public ChildJobNode(JobBase child) {
        this.child = child;
    }

    @Override
    public final boolean isRecoverable() {
        return true;
    }

    @Override
    public final void fail(Throwable cause) {
        child.cancelWith(cause instanceof CancellationException ? cause
                : (Throwable) new CancellationException(job.describeCancellation()).initCause(cause));
    }

    @Override
    public final boolean handleCause(Throwable cause) {
        return job.canRecover(cause);
    }

    @Override
    public final JobHandle getParent() {
        return job;
    }
}
