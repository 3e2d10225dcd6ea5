package unnamed;

import java.util.ArrayList;

/**
 * The operations folded over a context's elements; kind picks one: 0 joins their names, 1 adds an
 * element to a context, 2 collects the thread context elements into a list, 4 tells whether there is
 * a thread context element.
 */
public final class FoldOperation implements TwoArgFunction {
    public final byte kind;

    public FoldOperation(byte kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object acc, Object item) {
        ContextElement element = (ContextElement) item;
        switch (kind) {
            case 0: {
                String text = (String) acc;
                return text.isEmpty() ? element.toString() : text + ", " + element;
            }
            case 1: {
                // The element replaces one with the same key; the interceptor stays last, so it is
                // found first.
                ExecutionContext rest = ((ExecutionContext) acc).minusKey(element.getKey());
                if (rest == EmptyContext.INSTANCE) return element;
                ContextElement interceptor = rest.get(InterceptorKey.INSTANCE);
                if (interceptor == null) return new CombinedContext(rest, element);
                ExecutionContext left = rest.minusKey(InterceptorKey.INSTANCE);
                return left == EmptyContext.INSTANCE
                        ? new CombinedContext(element, interceptor)
                        : new CombinedContext(new CombinedContext(left, element), interceptor);
            }
            case 2:
                if (element instanceof ThreadContextElement) ((ArrayList) acc).add(element);
                return acc;
            default:
                return (Boolean) acc || element instanceof ThreadContextElement;
        }
    }
}
