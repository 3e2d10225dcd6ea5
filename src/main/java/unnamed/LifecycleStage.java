package unnamed;

/** Where an owner is in its lifecycle, in order; a later stage compares greater. */
public enum LifecycleStage {
    DESTROYED, INITIALIZED, CREATED, STARTED, RESUMED
}
