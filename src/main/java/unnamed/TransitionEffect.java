package unnamed;

import android.view.ViewGroup;

/** One effect a TransitionRunner starts in its container, at most once. */
public abstract class TransitionEffect {
    public boolean started;

    public abstract void start(ViewGroup container);
}
