package unnamed;

/** A continuation: what runs next once a suspended computation has its result. */
public interface Resumable {
    ExecutionContext getContext();

    /** Resumes with a value or a FailureResult. */
    void resumeWith(Object result);
}
