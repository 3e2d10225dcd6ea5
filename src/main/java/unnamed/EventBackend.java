package unnamed;

/** A transport backend, found by name in the BackendLookup. */
public interface EventBackend {
    /** The event as this backend stores and sends it (it may add metadata). */
    EventRecord decorate(EventRecord event);
}
