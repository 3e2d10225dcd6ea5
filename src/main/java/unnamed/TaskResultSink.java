package unnamed;

/** Receives a computation's result, or its failure through completion. */
public final class TaskResultSink {
    public final TaskCompletionSource completion = new TaskCompletionSource();

    public final void setResult(Object result) {
        completion.setResult(result);
    }
}
