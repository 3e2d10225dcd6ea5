package unnamed;

/** A collector that is to receive its values in the given context. */
public final class ContextBoundCollector implements FlowCollector {
    public final FlowCollector downstream;
    public final ExecutionContext emitContext;

    public ContextBoundCollector(FlowCollector downstream, ExecutionContext emitContext) {
        this.downstream = downstream;
        this.emitContext = emitContext;
    }
}
