package unnamed;

/**
 * Completion node that passes a failure on to its callback.
 */
public final class ErrorForwarder extends CompletionNode {
   public final PartVisibility callback;

   public ErrorForwarder(PartVisibility callback) {
      this.callback = callback;
   }

   @Override
   public final boolean isRecoverable() {
      return false;
   }

   @Override
   public final void fail(Throwable error) {
      // Passes the error on unchanged; this node adds no handling of its own.
      this.callback.invoke(error);
   }
}
