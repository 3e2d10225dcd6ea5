package unnamed;

/** Sets a SettableResult once and wakes its waiters. */
public final class FutureState {
    /** Stands for a null result, so that null still means "not set". */
    public static final Object NULL_VALUE = new Object();
    public static final FutureState ATOMIC = new FutureState();

    /** Sets the value if it still is expect; true when it was set. */
    public final boolean casValue(SettableResult result, Object expect, Object update) {
        synchronized (result) {
            if (result.value != expect) return false;
            result.value = update;
            return true;
        }
    }

    public static void complete(SettableResult result) {
        synchronized (result) {
            result.notifyAll();
        }
    }
}
