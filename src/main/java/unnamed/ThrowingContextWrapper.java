package unnamed;

/**
 * Forwards every context operation unchanged to delegate. No method here reads error.
 */
public final class ThrowingContextWrapper implements ContextElement {
  public final ContextElement delegate;
  public final Throwable error;

  public ThrowingContextWrapper(ContextElement delegate, Throwable error) {
    this.delegate = delegate;
    this.error = error;
  }

  @Override
  public final Object fold(Object initial, Operation operation) {
    return delegate.fold(initial, operation);
  }

  @Override
  public final ContextElement plus(ContextElement context) {
    return delegate.plus(context);
  }

  @Override
  public final ContextElement minusKey(Key key) {
    return delegate.minusKey(key);
  }

  @Override
  public final Element get(Key key) {
    return delegate.get(key);
  }
}
