package unnamed;

/** The payload an Event carries. */
public interface EventPayload {
}
