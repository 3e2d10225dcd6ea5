package unnamed;

import java.util.ArrayList;
import java.util.concurrent.CancellationException;

/**
 * A job: new or active, then completing, then completed with a value or a CompletedWithError.
 * It completes only once its children have; a failing child cancels it, and cancelling it cancels
 * its children. Nodes are told when it is cancelling or has completed.
 */
public abstract class JobBase extends AbstractCoroutineElement implements JobHandle {
    // A JobStatus until the job has completed, then its final state.
    private volatile Object state;
    private Throwable cancelCause;
    private boolean completing;
    private Object proposedState;
    private ParentJob parentHandle;

    public JobBase(boolean active) {
        super(MultiFactory.KIND_THREE);
        this.state = new EmptyState(active);
    }

    /** Starts the parent if needed and makes this job its child. */
    public final void initParentJob(JobBase parent) {
        if (parent == null) return;
        parent.tryStart(parent.currentState());
        ChildJobNode link = new ChildJobNode(this);
        parent.addNode(link, true);
        parentHandle = link;
        if (!(state instanceof JobStatus)) link.dispose();
    }

    public String describeState() {
        return getClass().getSimpleName();
    }

    /** A completion node threw: the default rethrows it. */
    public void cancelWithJob(CoroutineException cause) {
        throw cause;
    }

    /** Called with the final state just before the job completes. */
    public void onCompletionInternal(Object state) {
    }

    /** The message of the cancellation that this job passes to its children. */
    public String describeCancellation() {
        return "Job was cancelled";
    }

    /** Called with the final state when the job completed by resumeWith; the default calls resume. */
    public void resumeResultDispatched(Object state) {
        resume(state);
    }

    /** Called with the final state once the job has completed. */
    public void resume(Object state) {
    }

    public final Object currentState() {
        return state;
    }

    @Override
    public final boolean isActive() {
        Object current = state;
        return current instanceof JobStatus && ((JobStatus) current).isActive();
    }

    /** Activates a new job: 1 if it started now, 0 if it was not new, -1 if its state is no longer expected. */
    public final int tryStart(Object expected) {
        synchronized (this) {
            Object current = state;
            if (current != expected) return -1;
            if (!(current instanceof JobStatus) || ((JobStatus) current).isActive()) return 0;
            if (current instanceof HandlerList) ((HandlerList) current).active = true;
            else state = new EmptyState(true);
            return 1;
        }
    }

    /** A child failed with cause: this job is cancelled with it; returns whether the cause was taken. */
    public boolean canRecover(Throwable cause) {
        if (cause instanceof CancellationException) return true;
        return cancelWith(cause);
    }

    /**
     * Completes the job with the given state, or returns STILL_COMPLETING when it waits for its
     * children first.
     */
    public final Object tryMakeCompleting(Object proposed) {
        synchronized (this) {
            if (completing || !(state instanceof JobStatus)) {
                throw new IllegalStateException("Job " + this + " is already complete or completing, but is being completed with " + proposed);
            }
            completing = true;
            proposedState = proposed;
        }
        if (proposed instanceof CompletedWithError) cancelWith(((CompletedWithError) proposed).cause);
        return finishIfChildrenDone();
    }

    /** Cancels the job with cause; false if it has already completed. */
    public final boolean cancelWith(Throwable cause) {
        ArrayList<CompletionNode> told = new ArrayList<>();
        boolean completeNow;
        synchronized (this) {
            Object current = state;
            if (!(current instanceof JobStatus)) return false;
            if (cancelCause != null) return true;
            cancelCause = cause;
            if (current instanceof HandlerList) {
                for (CompletionNode node : ((HandlerList) current).nodes) if (node.isRecoverable()) told.add(node);
            }
            // A job without a body of its own completes as soon as it is cancelled.
            completeNow = !completing && !(this instanceof AbstractCoroutine);
            if (completeNow) {
                completing = true;
                proposedState = new CompletedWithError(cause, false);
            }
        }
        notifyNodes(told, cause);
        if (completeNow) {
            Object finalState = finishIfChildrenDone();
            if (finalState != Closeables.STILL_COMPLETING) resume(finalState);
        }
        return true;
    }

    /** Adds a node; one that comes too late for its event is told at once if invokeNow is set. */
    public final Disposable addNode(CompletionNode node, boolean invokeNow) {
        Throwable cause;
        synchronized (this) {
            node.job = this;
            Object current = state;
            if (current instanceof JobStatus) {
                if (cancelCause == null || !node.isRecoverable()) {
                    if (!(current instanceof HandlerList)) state = current = new HandlerList(((JobStatus) current).isActive());
                    ((HandlerList) current).nodes.add(node);
                    return node;
                }
                cause = cancelCause;
            } else {
                cause = current instanceof CompletedWithError ? ((CompletedWithError) current).cause : null;
            }
        }
        if (invokeNow) notifyNodes(java.util.Collections.singletonList(node), cause);
        return node;
    }

    /** Removes a node; a completing job whose last child went away completes now. */
    public final void removeNode(CompletionNode node) {
        boolean finish;
        synchronized (this) {
            Object current = state;
            if (!(current instanceof HandlerList)) return;
            ((HandlerList) current).nodes.remove(node);
            finish = completing && node instanceof ChildJobNode;
        }
        if (finish) {
            Object finalState = finishIfChildrenDone();
            if (finalState != Closeables.STILL_COMPLETING) resume(finalState);
        }
    }

    private Object finishIfChildrenDone() {
        Object finalState;
        ArrayList<CompletionNode> told = new ArrayList<>();
        synchronized (this) {
            Object current = state;
            if (!(current instanceof JobStatus)) return Closeables.STILL_COMPLETING;
            if (current instanceof HandlerList) {
                for (CompletionNode node : ((HandlerList) current).nodes) {
                    if (node instanceof ChildJobNode) return Closeables.STILL_COMPLETING;
                    // Nodes told of the cancelling are not told again.
                    if (cancelCause == null || !node.isRecoverable()) told.add(node);
                }
            }
            finalState = proposedState;
            if (cancelCause != null && !(finalState instanceof CompletedWithError)) finalState = new CompletedWithError(cancelCause, false);
            // Marks the job as completed; a final state that looks incomplete is boxed.
            state = finalState instanceof JobStatus ? new Closeables.Box(finalState) : finalState;
        }
        Throwable cause = finalState instanceof CompletedWithError ? ((CompletedWithError) finalState).cause : null;
        if (cause != null) {
            boolean handled = cause instanceof CancellationException;
            if (parentHandle != null) handled = parentHandle.handleCause(cause) || handled;
            if (handled) UnsafeHolder.UNSAFE.putIntVolatile(finalState, CompletedWithError.HANDLED_OFFSET, 1);
        }
        onCompletionInternal(finalState);
        if (parentHandle != null) parentHandle.dispose();
        notifyNodes(told, cause);
        return finalState;
    }

    private void notifyNodes(java.util.List<CompletionNode> nodes, Throwable cause) {
        for (CompletionNode node : nodes) {
            try {
                node.fail(cause);
            } catch (Throwable e) {
                cancelWithJob(new CoroutineException("Exception in completion handler " + node + " for " + this, e));
            }
        }
    }

    @Override
    public String toString() {
        Object current = state;
        String stateName = current instanceof JobStatus ? (cancelCause != null ? "Cancelling" : ((JobStatus) current).isActive() ? "Active" : "New")
                : current instanceof CompletedWithError ? "Cancelled" : "Completed";
        return describeState() + '{' + stateName + "}@" + Integer.toHexString(System.identityHashCode(this));
    }
}
