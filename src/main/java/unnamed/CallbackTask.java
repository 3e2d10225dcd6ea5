/*
 * Turns a completed Task into one of five callback styles and hands the call to an executor. The
 * constructor fixes kind: 0 acts only on cancellation, 1 on any completion, 2 on failure that is
 * not cancellation, 3 on success, and 4 on every completion through a continuation step feeding a
 * result Task. onComplete only builds a runnable and queues it on the executor, so the callback
 * work runs wherever that executor runs it.
 */
package unnamed;

import java.util.concurrent.Executor;

public final class CallbackTask implements TaskListener, SuccessListener, FailureListener, Releasable {
	public final byte kind;
	public final Executor executor;
	public final Object lock;
	public final Object callback;

	public CallbackTask(Executor executor, ResultHandler callback) {
		kind = 1;
		this.lock = new Object();
		this.executor = executor;
		this.callback = callback;
	}

	public CallbackTask(Executor executor, FailureListener callback) {
		kind = 2;
		this.lock = new Object();
		this.executor = executor;
		this.callback = callback;
	}

	public CallbackTask(Executor executor, SuccessListener callback) {
		kind = 3;
		this.lock = new Object();
		this.executor = executor;
		this.callback = callback;
	}

	/**
	 * For kind 4 the lock field holds the continuation step instead of a fresh monitor object, and
	 * callback is the Task that receives the outcome.
	 */
	public CallbackTask(Executor executor, Continuation step, Task callback) {
		kind = 4;
		this.executor = executor;
		this.lock = step;
		this.callback = callback;
	}

	public CallbackTask(Executor executor, Releasable callback) {
		super();
		kind = 0;
		this.lock = new Object();
		this.executor = executor;
		this.callback = callback;
	}

	@Override
	public final void onComplete(Task task) {
		switch (kind) {
			case 0: {
				if (task.cancelled) {
					// The empty synchronized block waits for any thread holding lock to release it
					// before the runnable is queued.
					synchronized (lock) {}
					executor.execute(new TaskRunnable(this, (byte) 12));
				}
				return;
			}
			case 1: {
				synchronized (lock) {}
				executor.execute(new DispatchTask(this, task, (byte) 6));
				return;
			}
			case 2: {
				if (!task.isSuccessful() && !task.cancelled) {
					synchronized (lock) {}
					executor.execute(new DispatchTask(this, task, (byte) 8));
				}
				return;
			}
			case 3: {
				if (task.isSuccessful()) {
					synchronized (lock) {}
					executor.execute(new DispatchTask(this, task, (byte) 9));
				}
				return;
			}
			default: {
				final DispatchTask runnable = new DispatchTask(this, task, (byte) 11);
				executor.execute(runnable);
			}
		}
	}

	/**
	 * release, onSuccess and onFailure cast the callback to Task, so they fit only kind 4.
	 */
	@Override
	public void release() {
		((Task) callback).setCanceled();
	}

	@Override
	public void onSuccess(Object value) {
		((Task) callback).setResult(value);
	}

	@Override
	public void onFailure(Exception exception) {
		((Task) this.callback).setException(exception);
	}
}
