package unnamed;

import android.util.Log;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

/** Runs work on the given executor; a runnable that throws is logged, and the worker lives on. */
public final class SingleExecutorHolder implements Executor {
    public final ExecutorService executor;

    public SingleExecutorHolder(ExecutorService executor) {
        this.executor = executor;
    }

    @Override
    public void execute(Runnable runnable) {
        executor.execute(() -> {
            try {
                runnable.run();
            } catch (Exception e) {
                Log.e("SingleExecutorHolder", "Background execution failure.", e);
            }
        });
    }
}
