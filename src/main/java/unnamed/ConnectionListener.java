package unnamed;

/** Told when a client connects or fails to. */
public interface ConnectionListener {
}
