package unnamed;

/** How a protocol-buffer message class is laid out. */
public interface MessageInfo {
}
