package unnamed;

/** An event handed to an EventCallback. */
public interface CallbackEvent {
}
