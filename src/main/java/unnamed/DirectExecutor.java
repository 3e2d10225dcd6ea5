package unnamed;

import java.util.concurrent.Executor;

/** Runs each runnable at once on the calling thread. */
public final class DirectExecutor implements Executor {
    public final byte kind;

    public DirectExecutor(byte kind) {
        this.kind = kind;
    }

    @Override
    public void execute(Runnable runnable) {
        runnable.run();
    }
}
