package unnamed;

import java.util.ArrayList;

/** Registered entries; StoreNotifyTask kind 4 hands the first one on to EntryHandler. */
public final class EntryRegistry {
    public final ArrayList entries = new ArrayList();
}
