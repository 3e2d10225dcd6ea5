/*
 * Job state with no handlers: isActive returns the constructor flag, getRoot returns null, and
 * toString prints Empty{Active} or Empty{New}.
 */
package unnamed;

public final class EmptyState implements JobStatus {
    public final boolean active;

    public EmptyState(boolean active) {
        this.active = active;
    }

    @Override
    public final boolean isActive() {
        return this.active;
    }

    @Override
    public final HandlerList getRoot() {
        return null;
    }

    @Override
    public final String toString() {
        return "Empty{" + (this.active ? "Active" : "New") + '}';
    }
}
