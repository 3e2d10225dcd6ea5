package unnamed;

/** A lifecycle step and the stage an owner is in once it has happened. */
public enum LifecycleEvent {
    ON_CREATE(LifecycleStage.CREATED),
    ON_START(LifecycleStage.STARTED),
    ON_RESUME(LifecycleStage.RESUMED),
    ON_PAUSE(LifecycleStage.STARTED),
    ON_STOP(LifecycleStage.CREATED),
    ON_DESTROY(LifecycleStage.DESTROYED);

    public final LifecycleStage target;

    LifecycleEvent(LifecycleStage target) {
        this.target = target;
    }
}
