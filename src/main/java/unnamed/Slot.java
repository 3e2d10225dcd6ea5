package unnamed;

/** A value kept in an AtomicSlotArray. */
public interface Slot {
}
