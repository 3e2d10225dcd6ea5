/*
 * Forwards each request to the first delegate in the factories array whose supports check accepts
 * the class, and reports support when any delegate does.
 */
package unnamed;

public final class CompositeFactory implements MessageFactory {
    public MessageFactory[] factories;

    @Override // unnamed.MessageFactory
    public final MessageInfo create(Class cls) {
        for (MessageFactory factory : this.factories) {
            if (factory.supports(cls)) {
                return factory.create(cls);
            }
        }
        // Reached only when no delegate accepts the class, including when the factories array is
        // empty.
        throw new UnsupportedOperationException("No factory is available for message type: ".concat(cls.getName()));
    }

    @Override // unnamed.MessageFactory
    public final boolean supports(Class cls) {
        for (MessageFactory factory : this.factories) {
            if (factory.supports(cls)) {
                return true;
            }
        }
        return false;
    }
}
