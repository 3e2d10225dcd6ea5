/*
 * Dialog dismiss listener whose onDismiss does nothing.
 */
package unnamed;

import android.content.DialogInterface;

public final class NoOpDismissListener implements DialogInterface.OnDismissListener {
	@Override
	public final void onDismiss(final DialogInterface dialog) {
	}
}
