package unnamed;

/** Receives the values a flow produces. */
public interface FlowCollector {
}
