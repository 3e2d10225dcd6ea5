/*
 * A Callable that returns the store's full map on whichever thread calls it; call uses neither the
 * continuation nor the kind.
 */
package unnamed;

import java.util.concurrent.Callable;

/** Reads every entry of the store (kind 1). */
public final class ReadAllTask implements Callable {
    public final PrefStore store;
    public final Object continuation;
    public final byte kind;

    public ReadAllTask(PrefStore store, Object continuation, byte kind) {
        this.store = store;
        this.continuation = continuation;
        this.kind = kind;
    }

    @Override
    public Object call() {
        return store.read();
    }
}
