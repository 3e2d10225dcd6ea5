package unnamed;

/** Key matching shared by single context elements. */
public final class ElementSupport {
    private ElementSupport() {
    }

    /** The element itself when its key is the given one, else null. */
    public static ContextElement getByKey(ContextElement element, ContextKey key) {
        return element.getKey() == key ? element : null;
    }

    /** The empty context when the element's key is the given one, else the element. */
    public static ExecutionContext removeByKey(ContextElement element, ContextKey key) {
        return element.getKey() == key ? EmptyContext.INSTANCE : element;
    }
}
