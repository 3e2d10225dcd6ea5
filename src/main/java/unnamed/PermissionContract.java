package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * The contract of a launcher that asks for one runtime permission. Its result is Boolean: true
 * once the permission is granted. A permission already granted gives its result at once, without
 * asking.
 */
public final class PermissionContract {
    public static final String ACTION_REQUEST_PERMISSIONS = "com.dormera.one.action.REQUEST_PERMISSIONS";
    public static final String EXTRA_PERMISSIONS = "com.dormera.one.extra.PERMISSIONS";
    public static final String EXTRA_PERMISSION_GRANT_RESULTS = "com.dormera.one.extra.PERMISSION_GRANT_RESULTS";

    /** The permissions to ask for, as the request carries them. */
    public final Intent createIntent(Context context, Object input) {
        return new Intent(ACTION_REQUEST_PERMISSIONS).putExtra(EXTRA_PERMISSIONS, new String[] {(String) input});
    }

    /** True when nothing needs asking; null when the user must be asked. */
    public final Object getSynchronousResult(Context context, Object input) {
        return context.checkSelfPermission((String) input) == PackageManager.PERMISSION_GRANTED ? Boolean.TRUE : null;
    }

    /** Any result code other than RESULT_OK, or no answer, counts as not granted. */
    public final Object parseResult(Intent data, int resultCode) {
        if (resultCode != Activity.RESULT_OK || data == null) {
            return Boolean.FALSE;
        }
        int[] grantResults = data.getIntArrayExtra(EXTRA_PERMISSION_GRANT_RESULTS);
        if (grantResults == null) {
            return Boolean.FALSE;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return Boolean.FALSE;
            }
        }
        return grantResults.length > 0;
    }
}
