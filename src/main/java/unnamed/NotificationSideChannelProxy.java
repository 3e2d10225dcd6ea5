package unnamed;

import android.os.IBinder;

// The caller's end of a NotificationSideChannel: the remote binder it writes to.
public final class NotificationSideChannelProxy implements NotificationSideChannel {
    public final IBinder remote;

    public NotificationSideChannelProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public final IBinder asBinder() {
        return remote;
    }
}
