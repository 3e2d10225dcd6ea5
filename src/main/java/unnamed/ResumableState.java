package unnamed;

public final class ResumableState extends ContinuationBase {
   public Object savedValue;
   public int savedIndex;
   public SuspendingTask nextState;
   public int flags;
   public final SuspendingTask owner;

   public ResumableState(SuspendingTask owner, ContinuationBase completion) {
      super(completion);
      this.owner = owner;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      // Keeps the result for the owner to read once it resumes.
      this.savedValue = result;
      // The sign bit marks this call as a resumption of the owner.
      this.flags |= Integer.MIN_VALUE;

      // Re-enters the owner with this frame so that it continues from the saved state.
      return this.owner.invoke(this);
   }
}
