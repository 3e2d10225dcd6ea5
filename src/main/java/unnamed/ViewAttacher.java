package unnamed;

import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Implementations attach to whatever container the caller supplies.
 */
public abstract class ViewAttacher {
  /** The TransitionEffects a TransitionRunner starts once this is attached. */
  public final ArrayList effects = new ArrayList();

  public abstract void attachTo(ViewGroup container);
}
