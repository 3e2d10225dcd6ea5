/*
 * Pairs an execution context with a throwable. fold, plus, minusKey and get all forward to the
 * delegate unchanged, and none of them reads error.
 */
package unnamed;

public final class ThrowingContextWrapper implements ExecutionContext {
  public final ExecutionContext delegate;
  public final Throwable error;

  public ThrowingContextWrapper(ExecutionContext delegate, Throwable error) {
    this.delegate = delegate;
    this.error = error;
  }

  @Override
  public final Object fold(Object initial, TwoArgFunction operation) {
    return delegate.fold(initial, operation);
  }

  @Override
  public final ExecutionContext plus(ExecutionContext context) {
    return delegate.plus(context);
  }

  @Override
  public final ExecutionContext minusKey(ContextKey key) {
    return delegate.minusKey(key);
  }

  @Override
  public final ContextElement get(ContextKey key) {
    return delegate.get(key);
  }
}
