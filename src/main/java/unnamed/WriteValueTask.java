/*
 * A Callable that, when called, passes itself to PrefStore.update as the edit step. The store then
 * calls invoke with the preferences, which sets key to the long value. The call returns null, and
 * continuation is only held.
 */
package unnamed;

import java.util.concurrent.Callable;

/** Stores a time under the key, at once. */
public final class WriteValueTask implements Callable, PartVisibility {
    public final PrefStore store;
    public final PrefKey key;
    public final long value;
    public final Object continuation;

    public WriteValueTask(PrefStore store, PrefKey key, long value, Object continuation) {
        this.store = store;
        this.key = key;
        this.value = value;
        this.continuation = continuation;
    }

    @Override
    public Object call() {
        store.update(this);
        return null;
    }

    @Override
    public Object invoke(Object preferences) {
        ((MutablePreferences) preferences).set(key, value);
        return null;
    }
}
