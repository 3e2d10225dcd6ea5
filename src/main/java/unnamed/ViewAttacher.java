package unnamed;

import android.view.ViewGroup;

/**
 * Implementations attach to whatever container the caller supplies.
 */
public abstract class ViewAttacher {
  public abstract void attachTo(ViewGroup container);
}
