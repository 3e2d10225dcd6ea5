/*
 * Play services GmsClient for the client telemetry service, which passes 270 and the listeners to
 * the base constructor. It supplies the descriptor, start action, API features and minimum APK
 * version that the base class uses, and it turns the returned binder into an interface.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

public final class TelemetryClient extends com.google.android.gms.common.internal.GmsClient {
    public final TelemetryOptions options;

    public TelemetryClient(Context context, Looper looper, KitInstaller callbacks, TelemetryOptions options, ConnectionListener connectedListener, ConnectionListener failedListener) {
        super(context, looper, 270, callbacks, connectedListener, failedListener);
        this.options = options;
    }


    @Override
    public final IInterface createServiceInterface(IBinder binder) {
        // A null binder gives a null interface.
        if (binder == null)
            return null;
        IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.common.internal.service.IClientTelemetryService");
        // A local interface that is already a BinderHandle is returned as is; otherwise the remote
        // binder is wrapped with the same descriptor.
        if (localInterface instanceof BinderHandle)
            return (BinderHandle) localInterface;
        else
            return new BinderHandle(binder, "com.google.android.gms.common.internal.service.IClientTelemetryService");
    }

    @Override
    public final Bundle getGetServiceRequestExtraArgs() {
        // Throws NullPointerException if options is null; the extras Bundle returned is always
        // empty.
        options.getClass();
        return new Bundle();
    }

    @Override
    public final ParcelItem[] getApiFeatures() {
        return GameInstallParser.TELEMETRY_FEATURES;
    }

    @Override
    public final String getServiceDescriptor() {
        return "com.google.android.gms.common.internal.service.IClientTelemetryService";
    }

    @Override
    public final String getStartServiceAction() {
        return "com.google.android.gms.common.telemetry.service.START";
    }

    @Override
    public final int getMinApkVersion() {
        // Minimum Play services APK version this client accepts.
        return 203400000;
    }

    @Override
    public final boolean usesClientTelemetry() {
        // This client reports true for using client telemetry.
        return true;
    }
}
