package unnamed;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs each runnable on a shared pool of background threads, made as they are needed. */
public final class PooledExecutor implements Executor {
    public final ExecutorService pool = Executors.newCachedThreadPool();

    @Override
    public void execute(Runnable runnable) {
        pool.execute(runnable);
    }
}
