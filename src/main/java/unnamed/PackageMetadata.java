/*
 * Reads the version code and name of this app and the version code of com.google.android.gms from
 * PackageManager, caching them in fields. Callers use the synchronized getters, which fill the
 * cache lazily on first use. A package that cannot be found yields null info and leaves the cached
 * fields unset.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/** Versions of this app and of Play services that a messaging request carries. */
public final class PackageMetadata {
    public final Context context;
    public int gmsVersionCode;
    public String appVersionName;
    public String appVersionCode;

    public PackageMetadata(Context context) {
        this.context = context;
    }

    public final PackageInfo getPackageInfo(String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package is reported as null rather than thrown, and every caller checks
            // for that.
            return null;
        }
    }

    public final synchronized void populateAppVersionInfo() {
        PackageInfo info = getPackageInfo(context.getPackageName());
        // When the lookup fails, both fields stay null, so getAppVersionCode returns null and
        // tries again on its next call.
        if (info != null) {
            appVersionCode = Integer.toString(info.versionCode);
            appVersionName = info.versionName;
        }
    }

    public final synchronized String getAppVersionCode() {
        if (appVersionCode == null) populateAppVersionInfo();
        return appVersionCode;
    }

    public final synchronized int getGmsVersion() {
        // 0 marks "not yet found"; if the package is absent it stays 0 and is looked up again on
        // every call.
        if (gmsVersionCode == 0) {
            PackageInfo info = getPackageInfo("com.google.android.gms");
            if (info != null) gmsVersionCode = info.versionCode;
        }
        return gmsVersionCode;
    }

    /** 0 when no instance-id service answers here. */
    public final int getIidImplementation() {
        // Neither cached nor synchronized: each call queries PackageManager, giving 2 when the
        // package is installed.
        return getPackageInfo("com.google.android.gms") != null ? 2 : 0;
    }
}
