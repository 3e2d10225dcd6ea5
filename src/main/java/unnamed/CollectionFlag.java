package unnamed;

/** Whether the app allows automatic data collection; read under its own lock. */
public final class CollectionFlag {
    public boolean enabled;
}
