/*
 * Walks a LinkedEntryMap starting at its head by following each entry's previous link, yielding
 * MapEntry objects. atStart marks that the head has not yet been returned. onEntryRemoved moves
 * current to the removed entry's next link, so iteration does not stay on a removed entry.
 */
package unnamed;

import java.util.Iterator;

public final class NodeIterator extends NodeCursor implements Iterator {

    public final LinkedEntryMap list;

    public boolean atStart;

    public MapEntry current;

    public NodeIterator(LinkedEntryMap list) {
        this.list=list;
        this.atStart=true;
    }

    @Override
    public final boolean hasNext() {
        if (atStart) {
            return list.head != null;
        } else if (current != null && current.previous != null) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public final Object next() {
        if (atStart) {
            atStart=false;
            current=list.head;
            return current;
        } else {
            // Past the end, current becomes null and next returns null instead of throwing.
            MapEntry next=current != null ? current.previous : null;
            current=next;
            return next;
        }
    }

    /**
     * Steps off the current entry when it is removed, restarting from the head if none is left.
     */
    @Override
    public final void onEntryRemoved(MapEntry entry) {
        if (entry == current) {
            current=current.next;
            // If the removed entry had no next link, atStart is set again, so the next call
            // restarts from the head.
            atStart=current == null;
        }
    }
}
