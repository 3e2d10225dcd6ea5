package unnamed;

/**
 * Single-method contract that passes the flow's values to collector under the given continuation.
 */
public interface Flow {
  Object collect(FlowCollector collector, Resumable continuation);
}
