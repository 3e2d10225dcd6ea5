package unnamed;

import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import com.dormera.one.MainActivity;

// Hosts the game view inside a dark border and lays a black overlay over it
// that dims the view to the chosen brightness.
public final class BrightnessFrameLayout extends FrameLayout {

  public final View content;
  public final View dimOverlay;

  public BrightnessFrameLayout(MainActivity activity, View content) {
    super(activity);
    this.content = content;

    View overlay = new View(activity);
    overlay.setBackgroundColor(Color.BLACK);
    overlay.setAlpha(0f);
    overlay.setVisibility(View.GONE);
    overlay.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
    this.dimOverlay = overlay;

    setBackgroundColor(0xFF050507);
    addView(content, new FrameLayout.LayoutParams(
        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    // Added after the game view so the overlay draws on top of it; a FrameLayout stacks later
    // children above earlier ones.
    addView(overlay, new FrameLayout.LayoutParams(
        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    // The game view starts hidden, and nothing in this class shows it again.
    content.setVisibility(View.INVISIBLE);
  }

  // Applies the same margin to the game view and to the overlay.
  public void setBorder(int pixels) {
    ((LayoutParams) content.getLayoutParams()).setMargins(pixels, pixels, pixels, pixels);
    ((LayoutParams) dimOverlay.getLayoutParams()).setMargins(pixels, pixels, pixels, pixels);
  }

  // 1.0 leaves the view untouched; lower values fade in the black overlay,
  // which is hidden while it is practically transparent.
  public void setBrightness(float level) {
    // A level of 0.7 gives an overlay alpha of 0.3. Levels above 0.996 leave the overlay gone.
    float target = 1f - NumberMath.clamp(level, 0f, 1f);
    dimOverlay.setAlpha(target);
    dimOverlay.setVisibility(target > 0.004f ? View.VISIBLE : View.GONE);
  }
}
