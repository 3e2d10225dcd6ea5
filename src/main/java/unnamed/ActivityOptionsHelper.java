/*
 * Turns off identity sharing on the given ActivityOptions in one static call.
 */
package unnamed;

import android.app.ActivityOptions;

public abstract class ActivityOptionsHelper {
	public static void disableIdentitySharing(ActivityOptions activityOptions) {
		activityOptions.setShareIdentityEnabled(false);
	}
}
