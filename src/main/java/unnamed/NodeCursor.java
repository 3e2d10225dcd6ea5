package unnamed;

/** An iterator over linked entries that is told when an entry is removed under it. */
public abstract class NodeCursor {
    public abstract void onEntryRemoved(MapEntry entry);
}
