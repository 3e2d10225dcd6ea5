package unnamed;

/** Configuration handed out by a ConfigSource. */
public interface ConfigData {
}
