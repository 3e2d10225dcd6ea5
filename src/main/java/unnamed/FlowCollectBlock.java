package unnamed;

/**
 * The blocks BufferedFlowOperator runs to collect its upstream flow: kind 0 collects into the
 * given collector inside a new scope, kind 1 collects into the collector it is invoked with.
 */
public final class FlowCollectBlock implements TwoArgFunction {
    public final FlowCollector collector;
    public final BufferedFlowOperator owner;
    public final Resumable completion;
    public final byte kind;

    public FlowCollectBlock(BufferedFlowOperator owner, Resumable completion, byte kind) {
        this(null, owner, completion, kind);
    }

    public FlowCollectBlock(FlowCollector collector, BufferedFlowOperator owner, Resumable completion, byte kind) {
        this.collector = collector;
        this.owner = owner;
        this.completion = completion;
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object value, Object continuation) {
        FlowCollector target = kind == 0 ? collector : (FlowCollector) value;
        return owner.flow.collect(target, (Resumable) continuation);
    }
}
