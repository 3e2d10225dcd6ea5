package unnamed;

/** A backend implementation as BackgroundTask kind 1 sees it: decorates events before they are stored. */
public interface BackendImpl extends EventBackend {
}
