/*
 * Forwards resumeWith to the delegate and reports the stored target as its context. It exposes the
 * delegate as the caller frame only when the delegate is itself a StackFrameLink, and returns null
 * otherwise.
 */
package unnamed;

public final class ForwardingHolder implements Resumable, StackFrameLink {
  public final Resumable delegate;
  public final ExecutionContext target;

  public ForwardingHolder(Resumable delegate, ExecutionContext target) {
    this.delegate = delegate;
    this.target = target;
  }

  @Override
  public StackFrameLink callerFrame() {
    Resumable candidate = delegate;
    if (candidate instanceof StackFrameLink) {
      return (StackFrameLink) candidate;
    }
    return null;
  }

  @Override
  public ExecutionContext getContext() {
    return target;
  }

  @Override
  public void resumeWith(Object value) {
    delegate.resumeWith(value);
  }
}
