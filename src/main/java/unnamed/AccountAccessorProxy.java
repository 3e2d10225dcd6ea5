package unnamed;

import android.os.IBinder;

/** An account accessor in another process. */
public final class AccountAccessorProxy extends ProxyBase implements IAccountAccessor {
    public AccountAccessorProxy(IBinder remote) {
        super(remote, "com.google.android.gms.common.internal.IAccountAccessor");
    }
}
