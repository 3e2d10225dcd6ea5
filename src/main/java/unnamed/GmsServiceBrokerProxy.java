package unnamed;

import android.os.IBinder;

/** The Play services broker that hands out service binders, in its own process. */
public final class GmsServiceBrokerProxy extends ProxyBase {
    public GmsServiceBrokerProxy(IBinder remote) {
        super(remote, "com.google.android.gms.common.internal.IGmsServiceBroker");
    }
}
