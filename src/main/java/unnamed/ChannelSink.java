package unnamed;

/** A collector that sends the values into a channel, safe to call from any context. */
public interface ChannelSink extends FlowCollector {
}
