/*
 * Forwards each runnable unchanged to the wrapped executor, which decides the thread and the
 * timing.
 */
package unnamed;

import java.util.concurrent.Executor;

/** Hands coroutine work to a plain executor. */
public final class ExecutorAdapter implements Executor {
    public final Executor executor;

    public ExecutorAdapter(Executor executor) {
        this.executor = executor;
    }

    @Override
    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
