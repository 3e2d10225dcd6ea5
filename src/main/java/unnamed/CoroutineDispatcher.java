package unnamed;

/** The context element that decides on which thread continuations resume. */
public abstract class CoroutineDispatcher extends AbstractCoroutineElement {
    public CoroutineDispatcher() {
        super(InterceptorKey.INSTANCE);
    }

    /** A continuation that resumes the given one where this dispatcher runs its work. */
    public abstract Resumable interceptContinuation(Resumable continuation);
}
