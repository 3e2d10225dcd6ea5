package unnamed;

/** A future's result slot: null until set, then the value, FutureState.NULL_VALUE or a FailureResult. */
public final class SettableResult {
    public volatile Object value;

}
