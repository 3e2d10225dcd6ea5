// Stand-in for Play services' com.google.android.gms.common.api.internal.LifecycleCallback: only what the app's code uses.
package com.google.android.gms.common.api.internal;

/** Follows the lifecycle of the activity an API call runs for. */
public abstract class LifecycleCallback {
    public LifecycleCallback() {
    }
}
