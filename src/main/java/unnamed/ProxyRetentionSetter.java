/*
 * Success listener that, once a task completes, saves retainProxy under the proxy_retention key in
 * the preferences PreferenceStore returns for the context.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public final class ProxyRetentionSetter implements SuccessListener {
    public final Context context;
    public final boolean retainProxy;

    public ProxyRetentionSetter(Context context, boolean retainProxy) {
        this.context = context;
        this.retainProxy = retainProxy;
    }

    @Override
    public final void onSuccess(Object result) {
        // The result is cast to Void, so any non-null result throws ClassCastException.
        Void ignored = (Void) result;
        SharedPreferences.Editor edit = PreferenceStore.get(context).edit();
        edit.putBoolean("proxy_retention", this.retainProxy);
        edit.apply();
    }
}
