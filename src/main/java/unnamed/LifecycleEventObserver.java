package unnamed;

/** Told of each lifecycle step of the owner it observes. */
public interface LifecycleEventObserver {
    void onStateChanged(LifecycleOwner lifecycleOwner, LifecycleEvent event);
}
