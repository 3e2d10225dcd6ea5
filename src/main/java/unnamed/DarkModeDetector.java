package unnamed;

import android.content.res.Configuration;
import android.content.res.Resources;

/** Tells whether resources are in night mode (uiMode night bits set to yes). */
public final class DarkModeDetector implements PartVisibility {
    public static final DarkModeDetector INSTANCE = new DarkModeDetector();

    @Override
    public final Object invoke(Object resources) {
        return (((Resources) resources).getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
    }
}
