/*
 * Relays task callbacks: onComplete hands the completed task to a DispatchTask on the executor,
 * while onSuccess, onFailure and release settle the wrapped task with a result, exception or
 * cancellation.
 */
package unnamed;

import java.util.concurrent.Executor;

public final class TaskListenerRelay implements TaskListener, SuccessListener, FailureListener, Releasable {
    public final byte mode;
    public final Executor executor;
    public final TaskContinuation listener;
    public final Task task;

    public TaskListenerRelay(Executor executor, TaskContinuation listener, Task task, byte mode) {
        this.mode = mode;
        this.executor = executor;
        this.listener = listener;
        this.task = task;
    }

    @Override // unnamed.TaskListener
    public final void onComplete(Task task) {
        Executor executor;
        // Mode 0 selects DispatchTask variant 4; every other mode selects 5. The task argument,
        // not the stored field, is passed on.
        switch (this.mode) {
            case 0:
                executor = this.executor;
                executor.execute(new DispatchTask(this, task, (byte) 4));
                return;
            default:
                executor = this.executor;
                executor.execute(new DispatchTask(this, task, (byte) 5));
                return;
        }
    }

    @Override
    public void release() {
        this.task.setCanceled();
    }

    @Override
    public void onSuccess(Object result) {
        this.task.setResult(result);
    }

    @Override
    public void onFailure(Exception exception) {
        this.task.setException(exception);
    }
}
