package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

/** A lock held by one owner at a time. */
public final class MutexLock {
    public static final AtomicReferenceFieldUpdater<MutexLock, Object> OWNER = AtomicReferenceFieldUpdater.newUpdater(MutexLock.class, Object.class, "owner");
    public volatile Object owner;
    public final AtomicBoolean locked = new AtomicBoolean();

    /** Releases the lock; a non-null owner must be the one holding it. */
    public final void unlock(Object owner) {
        Object current = this.owner;
        if (owner != null && current != owner) {
            throw new IllegalStateException("This mutex is locked by " + current + ", but " + owner + " is expected");
        }
        OWNER.set(this, null);
        if (!locked.getAndSet(false)) throw new IllegalStateException("This mutex is not locked");
    }
}
