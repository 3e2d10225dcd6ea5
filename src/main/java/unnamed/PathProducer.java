package unnamed;

/** Produces the path a storage works on. */
public interface PathProducer {
    Object produce();
}
