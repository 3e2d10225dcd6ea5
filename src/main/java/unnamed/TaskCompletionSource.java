package unnamed;

/**
 * Completes a {@link Task} from outside, either with a result or with an exception.
 */
public final class TaskCompletionSource {
  public final Task source = new Task();

  /** Sets the task's result to the provided value and marks it as complete. */
  public final void setResult(Object result) {
    source.setResult(result);
  }

  /** Completes the task with the exception; a task already complete throws. */
  public final void setException(Exception e) {
    source.setException(e);
  }

  /**
   * Tries to complete the task with the given error value. If the task is already
   * complete, it is unmodified and this call returns false. Otherwise the task is completed
   * with the error value set and its listeners are flushed.
   *
   * @param e The non-null error value to use to complete the task.
   * @return True if the task is completed, otherwise false if it was already completed.
   */
  public final boolean trySetException(Exception e) {
    Task forResult = source;
    // Checked before locking, so a null error throws without changing the task.
    MatrixMath.checkNotNull(e, "Exception must not be null");
    synchronized (forResult.lock) {
      if (forResult.complete) {
        return false;
      }
      forResult.complete = true;
      forResult.exception = e;
    }
    // Listeners are flushed outside the lock, and only by the call that set complete, so they run
    // once and never while the lock is held.
    forResult.listeners.flush(forResult);
    return true;
  }

  /**
   * Tries to complete the task with the given success value. If the task is already
   * complete, it is left unmodified. Otherwise the task is completed with the success
   * value set and its listeners are flushed.
   *
   * @param result The success value to use to complete the task.
   */
  public final void trySetResult(Object result) {
    Task forResult = source;
    synchronized (forResult.lock) {
      if (forResult.complete) {
        return;
      }
      forResult.complete = true;
      forResult.result = result;
    }
    // Only the call that set complete reaches this, so a second result never flushes listeners
    // again.
    forResult.listeners.flush(forResult);
  }
}
