package unnamed;

import java.util.ArrayList;

/**
 * Holds an owner's lifecycle stage and tells observers of each step. An observer added late is
 * first brought up to the current stage with the steps it missed.
 */
public final class LifecycleTracker {
    public final LifecycleOwner owner;
    public LifecycleStage state = LifecycleStage.INITIALIZED;
    public final ArrayList observers = new ArrayList();

    public LifecycleTracker(LifecycleOwner owner) {
        this.owner = owner;
    }

    public final void addObserver(LifecycleEventObserver observer) {
        if (observers.contains(observer)) {
            return;
        }
        observers.add(observer);
        LifecycleEvent[] ups = {LifecycleEvent.ON_CREATE, LifecycleEvent.ON_START, LifecycleEvent.ON_RESUME};
        for (LifecycleEvent up : ups) {
            if (state == LifecycleStage.DESTROYED || up.target.compareTo(state) > 0 || !observers.contains(observer)) {
                break;
            }
            observer.onStateChanged(owner, up);
        }
    }

    public final void removeObserver(LifecycleEventObserver observer) {
        observers.remove(observer);
    }

    public final void handleEvent(LifecycleEvent event) {
        state = event.target;
        // A copy, since observers may remove themselves (ON_DESTROY does).
        for (Object observer : new ArrayList(observers)) {
            ((LifecycleEventObserver) observer).onStateChanged(owner, event);
        }
    }
}
