// Stand-in for Play services' com.google.android.gms.common.internal.GmsClient, with the members the app's code uses.
package com.google.android.gms.common.internal;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import java.util.ArrayList;

import unnamed.ConnectionResult;
import unnamed.ParcelItem;

/** A client of one Play services API, with the hooks a concrete client fills in. */
public abstract class GmsClient extends BaseGmsClient {
    /** Told of each connection result. */
    public interface Reporter {
        void onReportServiceBinding(ConnectionResult result);
    }

    public final Context context;
    public final int serviceId;
    public final Object settings;
    public final Object connectedListener;
    public final Object failedListener;
    /** Reports connection results. */
    public Reporter reporter;
    /** The pending callback holders; the list is also their lock. */
    public final ArrayList callbackHolders = new ArrayList();

    public GmsClient(Context context, Looper looper, int serviceId, Object settings, Object connectedListener, Object failedListener) {
        this.context = context;
        this.handler = new Handler(looper);
        this.serviceId = serviceId;
        this.settings = settings;
        this.connectedListener = connectedListener;
        this.failedListener = failedListener;
    }

    /** The service interface over a binder. */
    public abstract IInterface createServiceInterface(IBinder binder);

    /** Extra arguments for the service request. */
    public Bundle getGetServiceRequestExtraArgs() {
        return new Bundle();
    }

    /** The features the client needs. */
    public abstract ParcelItem[] getApiFeatures();

    /** The service's interface descriptor. */
    public abstract String getServiceDescriptor();

    /** The action that starts the service. */
    public abstract String getStartServiceAction();

    /** The lowest Play services version the client works with. */
    public abstract int getMinApkVersion();

    /** Whether the client reports telemetry. */
    public abstract boolean usesClientTelemetry();
}
