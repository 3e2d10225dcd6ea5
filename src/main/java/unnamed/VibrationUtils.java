/*
 * Platform helpers: vibration attributes for physical-emulation usage, and the Intent nested under
 * EXTRA_INTENT, read through the typed lookup.
 */
package unnamed;

import android.content.Intent;
import android.os.VibrationAttributes;

public abstract class VibrationUtils {

  public static VibrationAttributes createVibrationAttributes() {
    return VibrationAttributes.createForUsage(VibrationAttributes.USAGE_PHYSICAL_EMULATION);
  }

  public static Object getIntentPayload(Intent outerIntent) {
    return outerIntent.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
  }
}
