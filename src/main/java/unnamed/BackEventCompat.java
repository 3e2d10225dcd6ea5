/*
 * Copies the touch position, progress and swipe edge out of a platform BackEvent into four final
 * fields, read through BackEventApi.INSTANCE, and prints them in toString.
 */
package unnamed;

import android.window.BackEvent;

public final class BackEventCompat {
  public final float touchX;
  public final float touchY;
  public final float progress;
  public final int swipeEdge;

  /**
   * The values are read once here, so later reads of the fields never go back to the platform
   * event.
   */
  public BackEventCompat(BackEvent windowBackEvent) {
    BackEventApi api = BackEventApi.INSTANCE;
    float touchX = api.touchX(windowBackEvent);
    float touchY = api.touchY(windowBackEvent);
    float progress = api.progress(windowBackEvent);
    int swipeEdge = api.swipeEdge(windowBackEvent);
    this.touchX = touchX;
    this.touchY = touchY;
    this.progress = progress;
    this.swipeEdge = swipeEdge;
  }

  @Override
  public final String toString() {
    return "BackEventCompat{touchX=" + this.touchX + ", touchY=" + this.touchY + ", progress=" + this.progress + ", swipeEdge=" + this.swipeEdge + "}";
  }
}
