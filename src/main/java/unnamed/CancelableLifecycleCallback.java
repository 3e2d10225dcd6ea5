/*
 * Abstract base that joins a Play services LifecycleCallback with dialog-cancel handling, which
 * subclasses implement.
 */
package unnamed;

import android.content.DialogInterface;

import com.google.android.gms.common.api.internal.LifecycleCallback;

public abstract class CancelableLifecycleCallback extends LifecycleCallback implements DialogInterface.OnCancelListener {}
