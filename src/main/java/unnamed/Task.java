package unnamed;

import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;

/**
 * A result that arrives later. It completes once, with a value, an exception or a cancellation,
 * and then hands itself to every queued listener.
 */
public final class Task {
    public final Object lock = new Object();
    public final Subscribers listeners = new Subscribers();
    public boolean complete;
    public boolean cancelled;
    public Object result;
    public Exception exception;

    public boolean isSuccessful() {
        synchronized (lock) {
            return complete && !cancelled && exception == null;
        }
    }

    /** The value; a failure is thrown wrapped, a cancellation as CancellationException. */
    public Object getResult() {
        synchronized (lock) {
            if (!complete) {
                throw new IllegalStateException("Task is not yet complete");
            }
            if (cancelled) {
                throw new CancellationException("Task is already canceled.");
            }
            if (exception != null) {
                throw new TaskExecutionException(exception);
            }
            return result;
        }
    }

    public Exception getException() {
        synchronized (lock) {
            return exception;
        }
    }

    public void setResult(Object value) {
        synchronized (lock) {
            if (complete) {
                throw new IllegalStateException("Task is already complete");
            }
            complete = true;
            result = value;
        }
        listeners.flush(this);
    }

    public void setException(Exception e) {
        MatrixMath.checkNotNull(e, "Exception must not be null");
        synchronized (lock) {
            if (complete) {
                throw new IllegalStateException("Task is already complete");
            }
            complete = true;
            exception = e;
        }
        listeners.flush(this);
    }

    /** Returns false, changing nothing, when the task had already completed. */
    public boolean setCanceled() {
        synchronized (lock) {
            if (complete) {
                return false;
            }
            complete = true;
            cancelled = true;
        }
        listeners.flush(this);
        return true;
    }

    /** The listener hears of success only; it runs at once if the task already succeeded. */
    public void addListener(Executor executor, SuccessListener listener) {
        listeners.add(new CallbackTask(executor, listener));
        notifyListeners();
    }

    /** Runs the queued listeners if the task is complete; otherwise they wait for it. */
    public void notifyListeners() {
        synchronized (lock) {
            if (!complete) {
                return;
            }
        }
        listeners.flush(this);
    }

    /** A task completed with what the continuation returns for this one. */
    public Task continueWith(Executor executor, TaskContinuation continuation) {
        Task next = new Task();
        listeners.add(new TaskListenerRelay(executor, continuation, next, (byte) 0));
        notifyListeners();
        return next;
    }

    /** A task completed like the task the continuation returns for this one. */
    public Task continueWithTask(Executor executor, TaskContinuation continuation) {
        Task next = new Task();
        listeners.add(new TaskListenerRelay(executor, continuation, next, (byte) 1));
        notifyListeners();
        return next;
    }
}
