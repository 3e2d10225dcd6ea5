package unnamed;

import android.os.Bundle;

/** Bundle reads that work the same on every API level. */
public final class BundleUtils {
    private BundleUtils() {
    }

    /** The Parcelable stored under key, or null. */
    @SuppressWarnings("deprecation")
    public static Object getParcelable(Bundle bundle, String key) {
        return bundle.getParcelable(key);
    }
}
