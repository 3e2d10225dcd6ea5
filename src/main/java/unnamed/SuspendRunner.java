/*
 * A job a caller can wait on. runAndAwait returns at once when the job has already finished;
 * otherwise it suspends through an AwaitHandle that is resumed when the job completes.
 */
package unnamed;

public final class SuspendRunner extends JobBase {

   public SuspendRunner(boolean active) {
      super(active);
   }

   /** Waits for this job to complete and returns its result, rethrowing the failure cause if it failed. */
   public final Object runAndAwait(Resumable scope) {
      try {
         Object state;
         do {
            // A state that is not a JobStatus is final: an error rethrows its cause, and anything
            // else is unboxed and returned.
            state = this.currentState();
            if (!(state instanceof JobStatus)) {
               if (state instanceof CompletedWithError) {
                  throw ((CompletedWithError) state).cause;
               }
               return Closeables.unbox(state);
            }
         } while (this.tryStart(state) < 0);
         AwaitHandle awaiter = new AwaitHandle(NumberMath.intercepted(scope), this);
         awaiter.init();
         // Completion resumes the awaiter, and cancelling the awaiter disposes the completion
         // handler.
         Disposable handle = Closeables.onCompletion(this, true, new ResumeOnCompletion(awaiter));
         awaiter.onCancel(new DisposeOnCancel(handle));
         return awaiter.result();
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
