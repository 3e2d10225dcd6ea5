/*
 * A single Runnable that performs one of many jobs, chosen by its kind byte, with owner and
 * payload cast to whatever that job expects. The jobs are: draining a TaskQueue in batches,
 * working a sequential executor, handling connection and sign-in results, running task
 * continuations and listener callbacks, binding a messenger service, timing out a request, and
 * running a Callable into a task. The constructor used must match the kind, because owner and
 * payload types are only checked when run casts them. Kind 1 also makes toString describe the
 * sequential executor's state.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.util.Log;

import java.util.ArrayDeque;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;
import java.util.logging.Level;

public final class DispatchTask implements Runnable {
    /**
     * Selects the job in run, and decides whether toString describes an executor worker.
     */
    public final byte kind;
    public final Object owner;
    /**
     * Mutable: kinds 0 and 1 overwrite it with the runnable currently being run.
     */
    public Object payload;

    // Takes the payload first; the flag only tells this signature apart.
    public DispatchTask(Object payload, Object owner, byte kind, boolean payloadFirst) {
        this.kind = kind;
        this.payload = payload;
        this.owner = owner;
    }

    /**
     * Worker for a SequentialExecutor; payload starts null and holds the current runnable while
     * draining.
     */
    public DispatchTask(SequentialExecutor sequentialExecutor) {
        this.kind = (byte) 1;
        this.owner = sequentialExecutor;
    }

    public DispatchTask(Object owner, Object payload, byte kind) {
        this.kind = kind;
        this.owner = owner;
        this.payload = payload;
    }

    /**
     * Delivers the task's result to the success listener while holding the callback task's lock.
     */
    private final void notifySuccess() {
        Object lock = ((CallbackTask) this.owner).lock;
        synchronized (lock) {
            ((SuccessListener) ((CallbackTask) this.owner).callback).onSuccess(((Task) this.payload).getResult());
        }
    }

    /**
     * Looks up the request by id under the client's monitor and does nothing if it is no longer
     * registered.
     */
    private final void timeoutRequest() {
        ServiceClient serviceClient = (ServiceClient) this.payload;
        int id = ((ServiceRequest) this.owner).id;
        synchronized (serviceClient) {
            ServiceRequest serviceRequest = (ServiceRequest) serviceClient.requests.get(id);
            if (serviceRequest == null) {
                return;
            }
            Log.w("MessengerIpcClient", "Timing out request: " + id);
            // Removing the request before failing it means a second timeout for the same id finds
            // nothing and returns.
            serviceClient.requests.remove(id);
            serviceRequest.fail(new RequestException("Timed out waiting for response", null));
            serviceClient.drainRequests();
        }
    }

    /**
     * Runs queued runnables one at a time until the queue is empty. The first pass claims the
     * executor by setting state 4 and bumping runCount; if state is already 4, another worker
     * holds it and this returns at once.
     */
    public void drainQueue() {
        boolean interrupted = false;
        boolean started = false;
        while (true) {
            try {
                ArrayDeque arrayDeque = ((SequentialExecutor) this.owner).queue;
                synchronized (arrayDeque) {
                    if (!started) {
                        if (((SequentialExecutor) this.owner).state == 4) {
                            if (interrupted) {
                                Thread.currentThread().interrupt();
                            }
                            return;
                        }
                        ((SequentialExecutor) this.owner).runCount++;
                        ((SequentialExecutor) this.owner).state = 4;
                        started = true;
                    }
                    // Polling happens under the queue lock, but each runnable runs outside it, so
                    // producers can keep adding while one runs.
                    this.payload = (Runnable) ((SequentialExecutor) this.owner).queue.poll();
                    // On an empty queue the state goes back to 1, the idle state in toString,
                    // before the lock is released, so the next submitter sees the executor as
                    // idle.
                    if (this.payload == null) {
                        ((SequentialExecutor) this.owner).state = 1;
                        if (interrupted) {
                            Thread.currentThread().interrupt();
                        }
                        return;
                    }
                }
                // An interrupt seen between runnables is cleared so each runnable starts
                // uninterrupted. It is remembered and restored on every exit, including when a
                // Throwable escapes.
                interrupted |= Thread.interrupted();
                try {
                    ((Runnable) this.payload).run();
                } catch (RuntimeException e) {
                    // RuntimeExceptions are logged and draining continues; Errors leave through
                    // the outer catch.
                    SequentialExecutor.LOGGER.log(Level.SEVERE, "Exception while executing runnable " + ((Runnable) this.payload), e);
                } finally {
                    this.payload = null;
                }
            } catch (Throwable th) {
                if (interrupted) {
                    Thread.currentThread().interrupt();
                }
                throw th;
            }
        }
    }

    // The kind picks which job this task performs.
    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                // Kind 0 runs the payload and then keeps pulling from the TaskQueue; a throwing
                // runnable is logged and does not stop the loop.
                TaskQueue queue = (TaskQueue) this.owner;
                ExecutionPolicy executionPolicy = queue.policy;
                int i = 0;
                do {
                    try {
                        ((Runnable) this.payload).run();
                    } catch (Throwable th) {
                        SystemProps.logFailure(LogTag.TAG, th);
                    }
                    Runnable next = queue.next();
                    if (next == null) {
                        return;
                    }
                    this.payload = next;
                } while (++i < 16 || !executionPolicy.shouldYield(queue));
                executionPolicy.reschedule(queue, this);
                return;
            }
            case 1:
                try {
                    drainQueue();
                    return;
                } catch (Error e) {
                    // An Error escaping the drain resets the state to 1 under the queue lock so a
                    // later submission can start a new worker, then propagates.
                    synchronized (((SequentialExecutor) this.owner).queue) {
                        ((SequentialExecutor) this.owner).state = 1;
                    }
                    throw e;
                }
            case 2: {
                // Kind 2 handles the broker's connection result for the client registered under
                // clientKey, and does nothing if that client is gone.
                ConnectionResult connectionResult = (ConnectionResult) this.payload;
                SignInCoordinator signInCoordinator = (SignInCoordinator) this.owner;
                ConnectionBroker connectionBroker = signInCoordinator.broker;
                ClientConnection clientConnection = (ClientConnection) signInCoordinator.manager.clients.get(signInCoordinator.clientKey);
                if (clientConnection != null) {
                    if (connectionResult.errorCode == 0) {
                        // Kind 2 sets ready and connects if an accessor is already stored, and
                        // kind 3 stores the accessor and connects if ready is set. So whichever of
                        // the two arrives second makes the connect call.
                        signInCoordinator.ready = true;
                        if (connectionBroker.requiresAccount()) {
                            if (signInCoordinator.ready && signInCoordinator.accountAccessor != null) {
                                connectionBroker.connect(signInCoordinator.accountAccessor, signInCoordinator.scopes);
                            }
                        } else {
                            // Brokers that need no account connect at once with their own scopes;
                            // a SecurityException disconnects and reports a ConnectionResult built
                            // with code 10.
                            try {
                                connectionBroker.connect(null, connectionBroker.requiredScopes());
                            } catch (SecurityException e) {
                                Log.e("GoogleApiManager", "Failed to get service from broker. ", e);
                                connectionBroker.disconnect("Failed to get service from broker.");
                                clientConnection.onConnectionFailed(new ConnectionResult(10), null);
                            }
                        }
                    } else {
                        clientConnection.onConnectionFailed(connectionResult, null);
                    }
                }
                return;
            }
            case 3: {
                // Kind 3 applies a sign-in response. The coordinator fails on a response error
                // code, on an account error code, or when the accessor or scopes are missing;
                // otherwise it stores the accessor and scopes.
                SignInRequest signInRequest = (SignInRequest) this.owner;
                SignInResponse signInResponse = (SignInResponse) this.payload;
                ConnectionResult result = signInResponse.result;
                if (result.errorCode == 0) {
                    AccountRequestParcel accountRequestParcel = signInResponse.account;
                    MatrixMath.checkNotNull(accountRequestParcel);
                    ConnectionResult accountResult = accountRequestParcel.connectionResult;
                    if (accountResult.errorCode != 0) {
                        Log.wtf("SignInCoordinator", "Sign-in succeeded with resolve account failure: ".concat(String.valueOf(accountResult)), new Exception());
                        signInRequest.coordinator.fail(accountResult);
                        signInRequest.completer.notifyListeners();
                        return;
                    }
                    IAccountAccessor accountAccessorProxy;
                    SignInCoordinator coordinator = signInRequest.coordinator;
                    IBinder binder = accountRequestParcel.accountAccessorBinder;
                    if (binder != null) {
                        int flags = FlagsBase.flags;
                        // A binder living in this process is used directly through its local
                        // interface; a remote one is wrapped in a proxy.
                        IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.common.internal.IAccountAccessor");
                        if (localInterface instanceof IAccountAccessor) {
                            accountAccessorProxy = (IAccountAccessor) localInterface;
                        } else {
                            accountAccessorProxy = new AccountAccessorProxy(binder);
                        }
                    } else {
                        accountAccessorProxy = null;
                    }
                    Set scopes = signInRequest.scopes;
                    if (accountAccessorProxy == null || scopes == null) {
                        Log.wtf("GoogleApiManager", "Received null response from onSignInSuccess", new Exception());
                        coordinator.fail(new ConnectionResult(4));
                    } else {
                        coordinator.accountAccessor = accountAccessorProxy;
                        coordinator.scopes = scopes;
                        if (coordinator.ready) {
                            coordinator.broker.connect(accountAccessorProxy, scopes);
                        }
                    }
                } else {
                    signInRequest.coordinator.fail(result);
                }
                // Listeners are notified on every path through this case, including the early
                // account-failure return.
                signInRequest.completer.notifyListeners();
                return;
            }
            case 4: {
                // Kind 4: a cancelled source task cancels the relay's task without calling the
                // listener; otherwise the listener's return value becomes the result.
                if (((Task) this.payload).cancelled) {
                    ((TaskListenerRelay) this.owner).task.setCanceled();
                    return;
                }
                Object value;
                try {
                    value = ((TaskListenerRelay) this.owner).listener.apply((Task) this.payload);
                } catch (TaskExecutionException e) {
                    // A cause that is an Exception is unwrapped so the task fails with it; any
                    // other cause leaves the wrapper as the failure.
                    if (e.getCause() instanceof Exception) {
                        ((TaskListenerRelay) this.owner).task.setException((Exception) e.getCause());
                        return;
                    } else {
                        ((TaskListenerRelay) this.owner).task.setException(e);
                        return;
                    }
                } catch (Exception e) {
                    ((TaskListenerRelay) this.owner).task.setException(e);
                    return;
                }
                ((TaskListenerRelay) this.owner).task.setResult(value);
                return;
            }
            case 5: {
                // Kind 5: the continuation returns another Task, and the relay's task follows that
                // one; continuation errors fail the relay's task directly.
                TaskListenerRelay taskListenerRelay = (TaskListenerRelay) this.owner;
                Task task = taskListenerRelay.task;
                Task nextTask;
                try {
                    nextTask = (Task) taskListenerRelay.listener.apply((Task) this.payload);
                } catch (TaskExecutionException e) {
                    if (e.getCause() instanceof Exception) {
                        task.setException((Exception) e.getCause());
                        return;
                    } else {
                        task.setException(e);
                        return;
                    }
                } catch (Exception e) {
                    task.setException(e);
                    return;
                }
                // A null continuation result fails the relay through onFailure rather than
                // throwing.
                if (nextTask == null) {
                    taskListenerRelay.onFailure(new NullPointerException("Continuation returned null"));
                    return;
                }
                Subscribers subscribers = nextTask.listeners;
                DirectExecutor directExecutor = ExecutorConstants.DIRECT_EXECUTOR;
                // The relay is attached to the returned task as listener, failure callback and
                // release callback, all with the direct executor, and notifyListeners follows each
                // callback add.
                nextTask.addListener(directExecutor, taskListenerRelay);
                subscribers.add(new CallbackTask((Executor) directExecutor, (FailureListener) taskListenerRelay));
                nextTask.notifyListeners();
                subscribers.add(new CallbackTask((Executor) directExecutor, (Releasable) taskListenerRelay));
                nextTask.notifyListeners();
                return;
            }
            case 6: {
                // Kind 6 passes the whole completed task to a ResultHandler under the callback's
                // lock.
                Object lock = ((CallbackTask) this.owner).lock;
                synchronized (lock) {
                    ((ResultHandler) ((CallbackTask) this.owner).callback).handle((Task) this.payload);
                }
                return;
            }
            case 7: {
                // Kind 7 builds a messenger stub from the binder under the client's monitor. A
                // null binder or a RemoteException fails the client; otherwise state becomes 2 and
                // a follow-up ServiceTask is queued on the configured executor.
                IBinder binder = (IBinder) this.owner;
                ServiceClient serviceClient = (ServiceClient) this.payload;
                synchronized (serviceClient) {
                    if (binder == null) {
                        serviceClient.fail("Null service connection");
                    } else {
                        try {
                            serviceClient.stub = new MessengerStub(binder);
                        } catch (RemoteException e) {
                            serviceClient.fail(e.getMessage());
                            return;
                        }
                        serviceClient.state = 2;
                        serviceClient.connectionConfig.executor.execute(new ServiceTask(serviceClient, (byte) 0));
                    }
                }
                return;
            }
            case 8: {
                Object lock = ((CallbackTask) this.owner).lock;
                // Kind 8 hands the task's exception, which must be non-null, to the failure
                // listener under the callback's lock.
                synchronized (lock) {
                    FailureListener failureListener = (FailureListener) ((CallbackTask) this.owner).callback;
                    Exception exception = ((Task) this.payload).getException();
                    MatrixMath.checkNotNull(exception);
                    failureListener.onFailure(exception);
                }
                return;
            }
            case 9:
                notifySuccess();
                return;
            case 10:
                timeoutRequest();
                return;
            // The continuation receives the result itself, not the task. A CancellationException
            // from it cancels instead of failing; a null return is reported as a failure.
            case 11: {
                // For this kind the callback field holds the dependent task and the lock field
                // holds the continuation.
                CallbackTask callbackTask = (CallbackTask) this.owner;
                Task task = (Task) callbackTask.callback;
                Task nextTask;
                try {
                    nextTask = ((Continuation) callbackTask.lock).apply(((Task) this.payload).getResult());
                } catch (TaskExecutionException e) {
                    if (e.getCause() instanceof Exception) {
                        callbackTask.onFailure((Exception) e.getCause());
                        return;
                    } else {
                        task.setException(e);
                        return;
                    }
                } catch (CancellationException e) {
                    callbackTask.release();
                    return;
                } catch (Exception e) {
                    task.setException(e);
                    return;
                }
                if (nextTask == null) {
                    callbackTask.onFailure(new NullPointerException("Continuation returned null"));
                    return;
                }
                Subscribers subscribers = nextTask.listeners;
                DirectExecutor directExecutor = ExecutorConstants.DIRECT_EXECUTOR;
                nextTask.addListener(directExecutor, callbackTask);
                subscribers.add(new CallbackTask((Executor) directExecutor, (FailureListener) callbackTask));
                nextTask.notifyListeners();
                subscribers.add(new CallbackTask((Executor) directExecutor, (Releasable) callbackTask));
                nextTask.notifyListeners();
                return;
            }
            default: {
                // Any other kind runs owner as a Callable and completes the payload task with its
                // value. Throwables that are not Exceptions are wrapped in a RuntimeException, so
                // the task always fails with an Exception.
                Task task = (Task) this.payload;
                try {
                    task.setResult(((Callable) this.owner).call());
                } catch (Exception exception) {
                    task.setException(exception);
                } catch (Throwable e) {
                    task.setException(new RuntimeException(e));
                }
                return;
            }
        }
    }

    @Override
    public String toString() {
        String description;
        // Only kind 1 has custom text: the runnable now running, or else the executor's state
        // name, with an unknown state printed as null.
        if (this.kind != 1) {
            return super.toString();
        }
        Runnable runnable = (Runnable) this.payload;
        if (runnable != null) {
            description = "SequentialExecutorWorker{running=" + runnable + "}";
        } else {
            StringBuilder stringBuilder = new StringBuilder("SequentialExecutorWorker{state=");
            String stateName = "null";
            switch (((SequentialExecutor) this.owner).state) {
                case 1:
                    stateName = "IDLE";
                    break;
                case 2:
                    stateName = "QUEUING";
                    break;
                case 3:
                    stateName = "QUEUED";
                    break;
                case 4:
                    stateName = "RUNNING";
                    break;
                default:
                    break;
            }
            stringBuilder.append(stateName);
            stringBuilder.append("}");
            description = stringBuilder.toString();
        }
        return description;
    }
}
