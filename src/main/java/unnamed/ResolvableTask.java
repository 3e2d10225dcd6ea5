package unnamed;

/** A future resolved by the code that runs its work (BackgroundTask2 kind 6). */
public final class ResolvableTask {
    public final Object future = new SettableResult();

    /** Fails the future unless it already holds a result; true when this call set it. */
    public final boolean setException(Throwable thrown) {
        SettableResult result = (SettableResult) future;
        if (!FutureState.ATOMIC.casValue(result, null, new FailureResult(thrown))) return false;
        FutureState.complete(result);
        return true;
    }
}
