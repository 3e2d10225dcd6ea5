package unnamed;

import java.util.concurrent.Callable;

/** Reads one entry of the store; kind 4 reads a time, 0 when none is stored yet. */
public final class ReadValueTask implements Callable {
    public final PrefStore store;
    public final PrefKey key;
    public final Object continuation;
    public final byte kind;

    public ReadValueTask(PrefStore store, PrefKey key, Object continuation, byte kind) {
        this.store = store;
        this.key = key;
        this.continuation = continuation;
        this.kind = kind;
    }

    @Override
    public Object call() {
        Object value = store.read().get(key);
        if (value == null && kind == 4) {
            return 0L;
        }
        return value;
    }
}
