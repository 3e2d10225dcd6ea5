package unnamed;

/** A collector that is to receive its values in the given context. */
public final class ContextBoundCollector implements Transformer2 {
    public final Transformer2 downstream;
    public final ExecutionContext emitContext;

    public ContextBoundCollector(Transformer2 downstream, ExecutionContext emitContext) {
        this.downstream = downstream;
        this.emitContext = emitContext;
    }
}
