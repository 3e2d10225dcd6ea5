package unnamed;

import java.util.ArrayList;

/** The state of an incomplete job that has nodes waiting on it. */
public final class HandlerList implements JobStatus {
    public boolean active;
    public final ArrayList<CompletionNode> nodes = new ArrayList<>();

    public HandlerList(boolean active) {
        this.active = active;
    }

    @Override
    public final boolean isActive() {
        return active;
    }

    @Override
    public final HandlerList getRoot() {
        return this;
    }
}
