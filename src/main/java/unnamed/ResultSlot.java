package unnamed;

/** The type of a value a suspended state machine keeps between resumptions. */
public interface ResultSlot {
}
