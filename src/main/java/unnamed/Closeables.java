package unnamed;

import java.io.Closeable;

public abstract class Closeables {
    /** Closes closeable; with a cause, a failure to close is added to it rather than thrown. */
    public static void closeFinally(Closeable closeable, Throwable cause) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Throwable thrown) {
            if (cause == null) {
                throw Closeables.<RuntimeException>sneakyThrow(thrown);
            }
            cause.addSuppressed(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /** Returned by JobBase.tryMakeCompleting while the job still waits for its children. */
    public static final Object STILL_COMPLETING = new Symbol("COMPLETING_WAITING_CHILDREN", (byte) 25);

    /** Holds a job's final value that would otherwise look like an incomplete state. */
    public static final class Box {
        public final Object state;

        public Box(Object state) {
            this.state = state;
        }
    }

    /** The final value of a job state, taken out of its Box. */
    public static Object unbox(Object state) {
        return state instanceof Box ? ((Box) state).state : state;
    }

    /** The context a flow runs in: the caller's, with the added elements in place of its own. */
    public static ExecutionContext mergeContexts(ExecutionContext current, ExecutionContext added, boolean isNewCoroutine) {
        return current.plus(added);
    }

    /** Adds node to job; with invokeImmediately, a job past the node's event tells it at once. */
    public static Disposable onCompletion(JobBase job, boolean invokeImmediately, CompletionNode node) {
        return job.addNode(node, invokeImmediately);
    }

    /**
     * Finds the ThreadContextCoroutine among the callers of continuation that will restore the
     * thread context, and has it restore oldValue for context instead.
     */
    public static ThreadContextCoroutine updateUndispatchedCompletion(Resumable continuation, ExecutionContext context, Object oldValue) {
        if (!(continuation instanceof StackFrameLink) || context.get(SelfKeyedElement.INSTANCE) == null) return null;
        for (StackFrameLink frame = (StackFrameLink) continuation; frame != null; frame = frame.callerFrame()) {
            if (frame instanceof ThreadContextCoroutine) {
                ThreadContextCoroutine coroutine = (ThreadContextCoroutine) frame;
                coroutine.updateThreadContext(context, oldValue);
                return coroutine;
            }
        }
        return null;
    }
}
