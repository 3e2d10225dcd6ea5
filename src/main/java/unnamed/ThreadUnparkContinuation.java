/*
 * Completion for a coroutine that has a thread blocked waiting on it. Resuming from any other
 * thread unparks the waiting thread. Resuming on the waiting thread does nothing, since that
 * thread is running and so is not parked.
 */
package unnamed;

import java.util.concurrent.locks.LockSupport;

public final class ThreadUnparkContinuation extends AbstractCoroutine {
    public final Thread waiterThread;
    public final BlockingEventLoop eventLoop;

    public ThreadUnparkContinuation(ExecutionContext coroutineContext, Thread thread, BlockingEventLoop eventLoop) {
        super(coroutineContext, true);
        this.waiterThread = thread;
        this.eventLoop = eventLoop;
    }

    @Override
    public final void resume(Object result) {
        Thread currentThread = Thread.currentThread();
        if (!ObjectEquals.areEqual(currentThread, this.waiterThread)) {
            LockSupport.unpark(this.waiterThread);
        }
    }
}
