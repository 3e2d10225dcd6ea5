package unnamed;

/**
 * The blocks BufferedFlowOperator runs to collect its upstream flow: kind 0 collects into the
 * given collector inside a new scope, kind 1 collects into the collector it is invoked with.
 */
public final class FlowCollectBlock implements TwoArgFunction {
    public final Transformer2 collector;
    public final BufferedFlowOperator owner;
    public final Resumable completion;
    public final byte kind;

    public FlowCollectBlock(BufferedFlowOperator owner, Resumable completion, byte kind) {
        this(null, owner, completion, kind);
    }

    public FlowCollectBlock(Transformer2 collector, BufferedFlowOperator owner, Resumable completion, byte kind) {
        this.collector = collector;
        this.owner = owner;
        this.completion = completion;
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object value, Object continuation) {
        Transformer2 target = kind == 0 ? collector : (Transformer2) value;
        return owner.flow.transform(target, (Resumable) continuation);
    }
}
