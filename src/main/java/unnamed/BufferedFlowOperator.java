/*
 * Wraps an upstream flow with a context, buffer capacity and overflow policy. fuse folds a further
 * request into these settings and returns this when nothing changes, otherwise a new operator on
 * the same upstream. collect chooses among direct collection, collection switched to a merged
 * context, or a new ScopedCoroutine running FlowCollectBlock. toString prints the upstream and
 * only the settings that differ from their defaults.
 */
package unnamed;

import java.util.ArrayList;

public final class BufferedFlowOperator implements FusibleFlow {
    public final ExecutionContext context;
    public final int capacity;
    public final OverflowPolicy onBufferOverflow;
    public final Flow flow;

    public BufferedFlowOperator(Flow transformer, ExecutionContext context, int capacity, OverflowPolicy onBufferOverflow) {
        this.context = context;
        this.capacity = capacity;
        this.onBufferOverflow = onBufferOverflow;
        this.flow = transformer;
    }

    /**
     * Lists only non-default settings; with the empty context, capacity 8 and SUSPEND the result
     * is BufferedFlowOperator[capacity=8].
     */
    public final String describeArguments() {
        ArrayList list = new ArrayList(4);
        ExecutionContext context = this.context;
        EmptyContext empty = EmptyContext.INSTANCE;
        if (context != empty) {
            list.add("context=" + context);
        }
        int capacity = this.capacity;
        if (capacity != -3) {
            list.add("capacity=" + capacity);
        }
        OverflowPolicy suspend = OverflowPolicy.SUSPEND;
        OverflowPolicy overflow = this.onBufferOverflow;
        if (overflow != suspend) {
            list.add("onBufferOverflow=" + overflow);
        }
        return new StringBuilder(getClass().getSimpleName()).append('[').append(CollectionUtils.joinToString(list, ", ", null, null, null, 62)).append(']').toString();
    }

    @Override // unnamed.FusibleFlow
    public final Flow fuse(ExecutionContext newContext, int newCapacity, OverflowPolicy newOnBufferOverflow) {
        ExecutionContext combined = newContext.plus(this.context);
        OverflowPolicy suspend = OverflowPolicy.SUSPEND;
        OverflowPolicy overflow = this.onBufferOverflow;
        int capacity = this.capacity;
        // A SUSPEND request keeps this flow's overflow policy and merges the capacities.
        if (newOnBufferOverflow == suspend) {
            // Capacity -3 on either side yields the other side, and -2 in this operator keeps the
            // request. Otherwise the two are summed: 5 plus 3 gives 8, while a request of -2 keeps
            // 5.
            if (capacity != -3) {
                if (newCapacity != -3) {
                    if (capacity != -2) {
                        if (newCapacity != -2) {
                            newCapacity += capacity;
                            // A sum past Integer.MAX_VALUE wraps negative and is clamped back to
                            // Integer.MAX_VALUE.
                            if (newCapacity < 0) {
                                newCapacity = Integer.MAX_VALUE;
                            }
                        } else {
                            newCapacity = capacity;
                        }
                    }
                } else {
                    newCapacity = capacity;
                }
            }
            newOnBufferOverflow = overflow;
        }
        // Returning this when the fused settings match means repeated identical fuse calls don't
        // allocate new wrappers.
        if (ObjectEquals.areEqual(combined, this.context) && newCapacity == capacity && newOnBufferOverflow == overflow) {
            return this;
        }
        return new BufferedFlowOperator(this.flow, combined, newCapacity, newOnBufferOverflow);
    }

    @Override // unnamed.Flow
    public final Object collect(FlowCollector collector, Resumable continuation) {
        int capacity = this.capacity;
        SuspendMarker suspended = SuspendMarker.COROUTINE_SUSPENDED;
        UnitValue unit = UnitValue.INSTANCE;
        // Only capacity -3 may skip the scope; any other capacity goes straight to the
        // ScopedCoroutine path below.
        if (capacity == -3) {
            ExecutionContext current = continuation.getContext();
            ExecutionContext merged;
            // When the fold over this context yields false the contexts are joined with plus,
            // otherwise through mergeContexts.
            if (!(Boolean) this.context.fold(Boolean.FALSE, new FoldOperation((byte) 4))) {
                merged = current.plus(this.context);
            } else {
                merged = Closeables.mergeContexts(current, this.context, false);
            }
            // An unchanged context lets the upstream emit straight into the collector; the result
            // is reduced to the suspension marker or unit.
            if (ObjectEquals.areEqual(merged, current)) {
                Object outcome = this.flow.collect(collector, continuation);
                if (outcome != suspended) {
                    outcome = unit;
                }
                if (outcome == suspended) {
                    return outcome;
                }
                return unit;
            }
            InterceptorKey key = InterceptorKey.INSTANCE;
            // Same interceptor but other differing elements: the block runs in the merged context,
            // and the collector is wrapped with the caller's context unless it is already a
            // ChannelSink.
            if (ObjectEquals.areEqual(merged.get(key), current.get(key))) {
                ExecutionContext callerContext = continuation.getContext();
                FlowCollector target = !(collector instanceof ChannelSink) ? new ContextBoundCollector(collector, callerContext) : collector;
                Object result = GameInstallParser.runWithContext(merged, target, MatrixMath.contextElementCount(merged), new FlowCollectBlock(this, null, (byte) 1), continuation);
                return result == suspended ? result : unit;
            }
        }
        // Remaining cases, including a changed interceptor, collect inside a new ScopedCoroutine
        // bound to the caller's context and continuation.
        ScopedCoroutine scope = new ScopedCoroutine(continuation.getContext(), continuation);
        Object result = GameInstallParser.runInScope(scope, scope, new FlowCollectBlock(collector, this, null, (byte) 0));
        if (result != suspended) {
            result = unit;
        }
        return result == suspended ? result : unit;
    }

    @Override
    public final String toString() {
        return this.flow + " -> " + describeArguments();
    }
}
