package unnamed;

import android.os.IBinder;
import android.os.IInterface;

/** Talks to a service in another process through its binder, under the interface descriptor. */
public class ProxyBase implements IInterface {
    public final IBinder remote;
    public final String descriptor;

    public ProxyBase(IBinder remote, String descriptor) {
        this.remote = remote;
        this.descriptor = descriptor;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }
}
