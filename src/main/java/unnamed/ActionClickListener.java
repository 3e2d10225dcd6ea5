/*
 * Adapts a DeferredAction to a view click listener, so that each click on the view runs the
 * action's invoke.
 */
package unnamed;

import android.view.View;

public final class ActionClickListener implements View.OnClickListener {
  public final DeferredAction action;

  public ActionClickListener(DeferredAction action) {
    this.action = action;
  }

  @Override
  public void onClick(View view) {
    action.invoke();
  }
}
