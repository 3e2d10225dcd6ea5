package unnamed;

import android.os.IBinder;

public final class BinderWrapper implements BinderOwner {
    /**
     * Set from outside; asBinder returns null until it is set.
     */
    public IBinder binder;

    @Override
    public final IBinder asBinder() {
        return this.binder;
    }
}
