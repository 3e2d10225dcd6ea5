package unnamed;

import android.content.Context;

/** Context helpers. */
public final class ContextUtils {
    /** The context whose files stay readable before the user first unlocks the device. */
    public static Context storageContext(Context context) {
        return context.createDeviceProtectedStorageContext();
    }
}
